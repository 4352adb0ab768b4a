/*
 * Searches one service by appending the URL-encoded query to ApiConfig.apiUrl and sending it
 * through the shared Volley queue with a blocking RequestFuture. The returned JSON array is turned
 * into Tracks. A title that fully matches urlPattern is split into artist and title, and durations
 * are converted from milliseconds to seconds. resolveLink makes no network call: it formats
 * pageUrlFormat, which ends with ApiConfig.host, with the track's numeric key.
 */
package app.player;

import android.net.Uri;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.toolbox.RequestFuture;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.concurrent.ExecutionException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class SongSearchProvider extends TrackSource
{
	/* sites constants */
	private static final byte[] encodedBytes = {127, 57, -49, -94, -6, -12, 10, -9, -8, 11, -1,
		    -5, 2, -58, -12, -1, 49, 14, -8, -60, 68, -5,
		    5, -8, -11, -2, 8, 2, 5, -18, -55, 52, 11,
		    -3, -63, 68, -3, -18, 1, 7, 7, -69, -11, 77,
		    -69, 67, 0, -3, -14, -5, 11, -47, 35, 8, -4,
		    -5, 8, 5, -22, 9, -6, -40, -5, 5, -8, -11,
		    -2, 8, 2, 5, -18, 16, -4, -18, 18, -12, 5,
		    -2, 5, -4, 19, -23, 50, 22, -24, -48, 46, 22,
		    -76, 5, -4, -3};
	
	private static int seed = 157;

	/**
	 * Applied to track titles, not URLs. Group 1 becomes the artist and group 2 the title.
	 */
	private static final Pattern urlPattern;
	
	private static String pageUrlFormat;
	
	private static String sourceName;
	/* end sites constants */

	private ApiConfig apiConfig = new ApiConfig();
	
	/**
	 * Reading ApiConfig.host here starts ApiConfig's own static initialisation first if it has not
	 * already run.
	 */
	static
	{
		urlPattern = Pattern.compile(decodeString(encodedBytes[46], (encodedBytes[46] | 39), 73));
		
		pageUrlFormat = decodeString(64, encodedBytes[46], -encodedBytes[54]) + ApiConfig.host;
		sourceName = decodeString(75, 44, encodedBytes[1]);
	}
	
	private static QueueItem parseTracks(JSONArray jsonArray)
	{
		QueueItem queue;

		queue = new QueueItem();
		
		for (int i = 0; i < jsonArray.length(); i++)
		{
			Track track;

			try
			{
				track = new Track();

				JSONObject entry = jsonArray.getJSONObject(i);
	
				int durationMs = (entry.getInt(decodeString(-encodedBytes[19], encodedBytes[86], (encodedBytes[45] - 1))));
	
				// The key is read as an int and stored as its decimal string, which resolveLink
				// later substitutes into pageUrlFormat.
				int key = entry.getInt(decodeString(65, encodedBytes[31], encodedBytes[10]));
				String title = entry.getString(decodeString(-encodedBytes[88], encodedBytes[16], encodedBytes[46]));
	
				String artist = null;
	
				// matches() needs the whole string to fit the pattern. Otherwise title keeps the
				// raw value and artist stays null.
				Matcher matcher = urlPattern.matcher(title);
	
				if (matcher.matches())
				{
					title = matcher.group(2);
					artist = matcher.group(1);
				}
	
				track.key = String.valueOf(key);
				track.artist = artist;
				track.title = title;
				// Integer division drops the remainder, so 215500 ms becomes 215 s.
				track.duration = (durationMs / 1000);
				track.sourceName = sourceName;
			}
			catch (Exception e)
			{
				continue;
			}

			queue.add(track);
		}
		
		return queue;
	}

	@Override
	public final String getSourceName()
	{
		return sourceName;
	}

	@Override
	public final QueueItem fetchSongs(String query, int limit)
			throws UnsupportedEncodingException,
					InterruptedException,
					ExecutionException,
					JSONException
	{
		String url, resultJson;
		ApiConfig config = apiConfig;
		
		// The charset name passed to URLEncoder is itself decoded from ApiConfig's table. An
		// unknown name throws UnsupportedEncodingException.
		url = ApiConfig.apiUrl + URLEncoder.encode(query, ApiConfig.decodeString((ApiConfig.encodedBytes[5]), (ApiConfig.encodedBytes[5] | 19), ApiConfig.encodedBytes[45]).intern());

		RequestFuture<String> future = RequestFuture.newFuture();
		Request request = config.requester.new TextRequest(url, future);
		// Uses the same 10-second timeout and 5 retries as ApiClient.
		request.setRetryPolicy(new DefaultRetryPolicy(10000, 5, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

		if (RequestQueueHolder.queue == null)
			throw new IllegalStateException("RequestQueue not initialized");

		RequestQueueHolder.queue.add(request);

		// Blocks until Volley responds, and a request error reaches the caller as an
		// ExecutionException.
		resultJson = future.get();

		// A body that is not a JSON array throws JSONException, while bad individual entries are
		// skipped inside parseTracks.
		return parseTracks(new JSONArray(resultJson));
	}

	@Override
	public final void resolveLink(Track track, UriListener callback)
	{
		callback.onUriReady(track,
							Uri.parse(String.format(pageUrlFormat,
													track.key)));
	}
	
	// decodes an obfuscated string stored in encodedBytes
	private static String decodeString(int input1, int input2, int input3)
	{
		String output;
		
		byte[] keybytes, data;
		int index, value, max_index;
		
		data = encodedBytes;
        // The output is 54 - input2 bytes long. The first byte is input1 + 40, and each next byte
        // adds encodedBytes[index] + 1. index advances before use, so the first entry read is
        // input3 + 5. For example, input2 = 50 gives four bytes.
        index = input3 + 4;
        value = input1 + 40;
        int i = 0;
        keybytes = new byte[54 - input2];
        max_index = keybytes.length - 1;
        
        if (data == null)
        {
            value = index + max_index + 1;
        }
        
        while (true)
        {
            index++;
            keybytes[i] = (byte) value;
            if (i == max_index)
            {
            	output = new String(keybytes, 0).intern();
            	return output;
            }
            i++;
            value = value + data[index] + 1;
        }
	}
}
