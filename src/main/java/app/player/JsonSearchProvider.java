/*
 * Searches one service through a SearchFetcher, using a HoneycombSearchFetcher on API 11 and
 * later, and converts the nested JSON response into Tracks. Each entry supplies a link, a title, a
 * filePath and a duration string. The id that LinkPatterns.idPattern finds in the link becomes the
 * key. resolveLink does not use filePath directly: a UrlResolveThread passes it to the fetcher's
 * resolveStreamUrl in the background and reports the resulting Uri, or null, to the listener.
 */
package app.player;

import android.net.Uri;
import android.os.Build;

import java.util.concurrent.ExecutionException;
import java.util.regex.Matcher;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class JsonSearchProvider extends UrlSource
{
	private static final byte[] encodedBytes = {
		     4, -47, -52, -64, -80, 10, -6, 1, -1, 19, -3,
		    -10, 13, -1, 8, 1, -5, 8, 61, -67, -11,
		    3, -6, 5, 3, -5, 3, 5, 11, -11, 8,
		    7, 1, 0, 1, 5, 80, -64, -17, 3, 17,
		    -19, 11, -6, 1, 14, 2, -12, 1, 10, -15,
		    -9, -6, 2, -7};
	private static int seed = 4 + 1296 - 1260;
	
	/* start site constant */
	private static final boolean isHoneycombOrLater = Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
	
	private static String sourceName;
	
	static
	{
		// Decoded once, so getSourceName returns the same interned instance for every track.
		sourceName = decodeString(encodedBytes[33],encodedBytes[33] + 46,encodedBytes[23]);
	}
	/* end site constant */
	
	private SearchFetcher fetcher;

	public JsonSearchProvider()
	{
		fetcher = isHoneycombOrLater
				   ? new HoneycombSearchFetcher()
				   : new SearchFetcher();
	}

	private QueueItem parseJsonTracks(JSONObject response)
							throws JSONException
	{
		JSONObject object;
		JSONArray array;
		QueueItem queue;

		queue = new QueueItem();
		
		// The track array sits inside an outer object. If either the object or the array is
		// missing, a JSONException leaves the method. Errors inside a single entry only skip that
		// entry.
		object = response.getJSONObject(decodeString(encodedBytes[9],encodedBytes[9],encodedBytes[46]));
		array = object.getJSONArray(decodeString(seed >>> 1,encodedBytes[33],encodedBytes[21]));

		for (int i = 0; i < array.length(); i++)
		{
			Track trackData;

			try
			{
				trackData = new Track();

				JSONObject entry = array.getJSONObject(i);
	
				String link = entry.getJSONObject(decodeString(encodedBytes[40] - 1,encodedBytes[40] - 1 | 8,encodedBytes[33]))
												 .getString(decodeString(85,-encodedBytes[1],encodedBytes[33]));
	
				String title = entry.getJSONObject(decodeString(encodedBytes[23],encodedBytes[23] | 18,encodedBytes[21]))
												 .getString(decodeString(85,-encodedBytes[1],encodedBytes[33]));
	
				// Only the first element of this array supplies filePath.
				String filePath = entry.getJSONArray(decodeString(encodedBytes[12],27,encodedBytes[46]))
														 .getJSONObject(0)
														 .getString(decodeString(encodedBytes[40],seed,encodedBytes[46]));
	
				String duration = entry.getJSONObject(decodeString(-encodedBytes[47],seed-3,-encodedBytes[51]))
														 .getJSONObject(decodeString(encodedBytes[33],encodedBytes[33] | 16,-encodedBytes[51]))
														 .getString(decodeString(-encodedBytes[6],-encodedBytes[6],encodedBytes[23]));
	
				Matcher matcher = LinkPatterns.idPattern.matcher(link);
	
				// A link with no id match discards the whole entry, since it would have no key.
				if (!matcher.find())
					throw new Exception();
	
				trackData.key = matcher.group(1);
				trackData.title = title;
				trackData.filePath = filePath;
				// The duration arrives as a string. A non-numeric value throws
				// NumberFormatException, and the entry is skipped.
				trackData.duration = Integer.parseInt(duration);
				trackData.sourceName = this.getSourceName();
			}
			catch (Exception e)
			{
				continue;
			}

			queue.add(trackData);
		}
		
		return queue;
	}

	@Override
	public final String getSourceName()
	{
		return sourceName;
	}

	@Override
	public final QueueItem fetchSongs(String query, int pageNumber)
						throws InterruptedException,
								ExecutionException,
								JSONException
	{
		return parseJsonTracks(fetcher.search(query, pageNumber));
	}

	@Override
	public final void resolveLink(Track track, UriListener callback)
	{
		new UrlResolveThread(track, callback).start();
	}
	
	// decodes an obfuscated string stored in encodedBytes
	private static String decodeString(int input1, int input2, int input3)
	{
		String output;
		
		byte[] keybytes, data;
		int index, value, max_index;
		
		// The output is input3 + 2 bytes long. The first byte is 121 - input1, and each next byte
		// subtracts encodedBytes[index]. index is advanced before each read, so the first entry
		// read is 51 - input2. For example, input3 = 1 gives three bytes from two table entries.
		value = 121 - input1;
        keybytes = new byte[input3 + 2];
        data = encodedBytes;
        int i = 0;
		index = 50 - input2;
        max_index = keybytes.length - 1;
        
        if (data == null)
        {
        	value = max_index - index;
        }
        
        while (true)
        {
            keybytes[i] = (byte) value;
            if (i == max_index)
            {
            	output = new String(keybytes, 0).intern();
            	return output;
            }
            index++;
            byte b = data[index];
            i++;
            value -= b;
        }
	}

	final class UrlResolveThread extends Thread
	{
		private Track track;
		private UriListener callback;

		public UrlResolveThread(Track track, UriListener callback)
		{
			this.track = track;
			this.callback = callback;
		}

		@Override
		public final void run()
		{
			String streamUrl;
			Uri streamUri;

			streamUrl = null;

			// Any exception from resolveStreamUrl leaves streamUrl null, so the listener is still
			// called, with a null Uri.
			try
			{
				streamUrl = fetcher.resolveStreamUrl(track.filePath);
			}
			catch (Exception e)
			{
			}

			streamUri = streamUrl != null
							? Uri.parse(streamUrl)
								: null;
								
			if (callback != null) callback.onUriReady(track, streamUri);
		}
	}

}
