/*
 * Searches a remote service page by page and turns each JSON page into a QueueItem of Track
 * objects. fetchSongs builds each page's URL from the TextPool prefix and a ParamMap holding the
 * page index and the query, sends it through the shared Volley queue, and blocks until the text
 * reply arrives. parseSongs then maps each array entry to a Track tagged with sourceLabel. Field
 * names, separators and request parts are rebuilt at run time from byte tables by decodeText and
 * TextPool.
 */
package app.player;

import android.text.Html;
import android.text.Spanned;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.toolbox.RequestFuture;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Song source that fetches pages of tracks as JSON
 */
public final class JsonSongSource extends TrackSource
{
	private static int sentinel;
	private static final byte encodedData[];
	/**
	 * Computed once in the static block; it is returned as the source name and stamped on each
	 * parsed track.
	 */
	private static String sourceLabel;
	/**
	 * Each page request puts the same header name on this client's helper, replacing the previous
	 * random value.
	 */
	private TextPool client;
	
	static { sentinel = 182; encodedData = (new byte[] { 50, -36, 6, -74, -4, -1, -7, 13, -11, 4, -8, -5, 8, -10, -4, 17, -11, 11, -8, -7, 17, 2, -11, 10, 1, 3, -61, 61, -15, 19, -12 }); sourceLabel = JsonSongSource.decodeText(45, JsonSongSource.encodedData[7], JsonSongSource.encodedData[9]); }
	
	/**
	 * Create the source
	 */
	public JsonSongSource()
	{
		client = new TextPool();
	}
	
	private static QueueItem parseSongs(JSONArray jsonArray)
	{
		QueueItem tracklist = new QueueItem();
		
		for (int i = 0; i < jsonArray.length(); i++)
		{
			Track track;
			
			// An entry that lacks a field, or whose duration does not split into two numeric
			// parts, is skipped without stopping the rest of the page.
			try
			{
				track = new Track();
				
				JSONObject entry = jsonArray.getJSONObject(i);
				
				int l = -encodedData[11];
				
				Spanned artistText = Html.fromHtml(entry.getString(decodeText(39, l, l)));
				
				Spanned titleText = Html.fromHtml(entry.getString(decodeText(58, encodedData[23] - 1, encodedData[9])));
				
				String duration = entry.getString(decodeText(57, 21, -encodedData[6]));
				
				track.key = entry.getString(decodeText(47, 14, encodedData[24]));
				
				track.filePath = entry.getString(decodeText(encodedData[0] + 1, encodedData[24] - 1, encodedData[2]));
				
				String artist = artistText.toString();
				
				String title = titleText.toString();
				
				// Non-empty artist and title text is lowercased and normalized. Empty text is kept
				// as it is.
				if (artist != null && artist.length() != 0)
					artist = TextNormalizer.normalize(artist.toLowerCase());
				
				track.artist = artist;
				
				if (title != null && title.length() != 0)
					title = TextNormalizer.normalize(title.toLowerCase());
				
				track.title = title;
				
				String durationParts[] = duration.split(decodeText(encodedData[24] - 1, encodedData[24] - 1 | 0x15, encodedData[24] - 1));
				
				// minutes and seconds to seconds
				track.duration = Integer.parseInt(durationParts[0]) * 60 + Integer.parseInt(durationParts[1]);
				
				track.sourceName = sourceLabel;
			}
			catch (Exception ex) {
				continue;
			}
			
			tracklist.add(track);
		}
		
		return tracklist;
	}
	
	@Override
	public final String getSourceName()
	{
		return sourceLabel;
	}
	
	@Override
	public final QueueItem fetchSongs(String query, int limit)
	{
		// One page is requested for each full ten of limit: limit 25 fetches pages 0 and 1, and
		// any limit under 10 fetches nothing and returns an empty list.
		int length = limit / 10;
		
		QueueItem resultTracks = new QueueItem();
		
		for (int i = 0; i < length; i++)
		{
			JSONArray jsonArray;
			
			try
			{
				TextPool client = this.client;
				ParamMap paramMap = new ParamMap();
				Helper helper = client.helper;
				String headerName = TextPool.decodeString(164, TextPool.encodedData[40], 349);
				String headerValue = TextPool.pickRandom();
				helper.extraHeaders.put(headerName, headerValue);
				paramMap.put(TextPool.decodeString(173, TextPool.encodedData[1048], TextPool.seed | 0x839), String.valueOf(i));
				paramMap.put(TextPool.decodeString(173, TextPool.encodedData[865], TextPool.seed | 0x839), query);
				String s = TextPool.decodeString(173, TextPool.encodedData[278], TextPool.seed | 0x361);
				byte b = TextPool.encodedData[63];
				s = TextPool.urlPrefix + s + paramMap.join(TextPool.decodeString(173, b, b | 0x7d));
				RequestFuture future = RequestFuture.newFuture();
				Request request = client.helper.new TextRequest(s, future);
				// Each try waits up to 10 seconds, with 5 retries and Volley's default backoff
				// multiplier.
				request.setRetryPolicy(new DefaultRetryPolicy(10000, 5, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
				if (RequestQueueHolder.queue == null)
					throw new IllegalStateException("RequestQueue not initialized");
				RequestQueueHolder.queue.add(request);
				// The call blocks the caller until Volley delivers the reply or an error.
				s = (String)future.get();
				
				// One fixed reply text marks the end of the results and stops paging; any other
				// reply is parsed as a JSON array.
				if (s.equals(TextPool.decodeString(TextPool.seed | 0xa9, TextPool.encodedData[115], 1317)))
					jsonArray = null;
				else
					jsonArray = new JSONArray(s);
			}
			catch (Exception ex)
			{
				return resultTracks;
			}
			
			if (jsonArray == null)
				return resultTracks;
			
			resultTracks.addAll(JsonSongSource.parseSongs(jsonArray));
		}
		
		return resultTracks;
	}
	
	// Decodes a string from encodedData
	private static String decodeText(int i, int j, int k)
	{
		byte abyte0[] = new byte[k + 1];
		
		int l = 0;
		
		int i1 = abyte0.length - 1;
		
		int j1 = 24 - j;
		
		int k1 = i + 58;
		
		byte abyte1[] = encodedData;
		
		if (abyte1 == null)
			k1 = i1 + j1;
		
		do
		{
			abyte0[l] = (byte)k1;
			
			if (l++ == i1)
				return new String(abyte0, 0).intern();
			
			j1++;
			
			k1 += abyte1[j1];
		}
		while (true);
	}
}
