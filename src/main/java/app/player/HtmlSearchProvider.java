/*
 * Searches one service through ApiClient and turns each entry of the returned array into a Track.
 * It decodes HTML entities in artist and title, and forms the key from two fields joined by a
 * decoded separator. A track with a filePath is resolved directly. Otherwise a background
 * RequestThread asks the service about the track's key, and HtmlResultCallback reads the url field
 * of the first returned object. Field names are decoded from the local table, while request
 * parameter names come from ApiClient's table.
 */
package app.player;

import android.net.Uri;
import android.text.Html;
import android.text.Spanned;

import org.json.JSONArray;
import org.json.JSONObject;

public final class HtmlSearchProvider extends TrackSource
{
	private static final byte[] encodedBytes = {
			28, 102, 94, 15, 3, 6, 11, -8, 5, 11, -11, 8, 7, -17, -2,
			11, -10, -1, -17, 3, 17, -19, 11, -6, 1, -8, 9, 9, -13, 19,
			-10, 5};
	private static int seed = 215 + 74529 - 74522;
	
	private ApiClient client;

	public HtmlSearchProvider()
	{
		client = new ApiClient();
	}

	private QueueItem parseHtmlTracks(JSONArray jsonArray)
	{
		String compound;
		Spanned artist, title;
		QueueItem queue;

		queue = new QueueItem();
		
		// Starts at 1, so the array's first element is never turned into a track.
		for (int i = 1; i < jsonArray.length(); i++)
		{
			Track track;

			// A missing field or a type mismatch drops only that entry, and parsing continues with
			// the rest of the array.
			try
			{
				track = new Track();

				JSONObject entry = jsonArray.getJSONObject(i);
	
				artist = Html.fromHtml(entry.getString(decodeString(encodedBytes[8], encodedBytes[8] | 16, encodedBytes[11])));
	
				title = Html.fromHtml(entry.getString(decodeString(seed & 5, -encodedBytes[14], (-encodedBytes[14] + 2))));
	
				// The key joins two entry fields with a decoded separator. resolveLink later sends
				// this same value as the lookup parameter.
				compound = entry.getString(decodeString(encodedBytes[12], (encodedBytes[12]), (seed & 53)));
				compound += decodeString((encodedBytes[24] - 1),(encodedBytes[24] - 1) | 23,(encodedBytes[11]));
				compound += entry.getString(decodeString(-encodedBytes[14], 21, -encodedBytes[14]));
	
				String filePath = entry.getString(decodeString(-encodedBytes[14], encodedBytes[24], encodedBytes[17]));
	
				int duration = entry.getInt(decodeString(encodedBytes[12],seed & 51,-encodedBytes[28]));
	
				track.key = compound;
				track.filePath = filePath;
				track.duration = duration;
				track.artist = artist.toString();
				track.title = title.toString();
				track.sourceName = getSourceName();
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
		return decodeString(encodedBytes[24],encodedBytes[24] - 1,encodedBytes[24]);
	}

	@Override
	public final QueueItem fetchSongs(String query, int pageNumber) throws Exception
	{
		JSONArray receivedArray;
		ParamMap params;

		params = new ParamMap();
		params.put(ApiClient.decodeString(ApiClient.encodedBytes[56],
											ApiClient.encodedBytes[74],
											(ApiClient.encodedBytes[9] + 1)),
					String.valueOf(pageNumber));
		params.put(ApiClient.decodeString(85,
											ApiClient.encodedBytes[14],
											ApiClient.encodedBytes[14] | 24),
					query);

		// Blocks the calling thread until requestArray returns, and any failure there propagates
		// to the caller.
		receivedArray = client.requestArray(ApiClient
												.decodeString(38,
																ApiClient.encodedBytes[48],
																ApiClient.encodedBytes[58]),
											params);

		// An empty array is reported as an exception rather than an empty queue. A one-element
		// array passes this check but yields no tracks, because parsing starts at index 1.
		if (receivedArray.length() == 0) throw new Exception();

		return parseHtmlTracks(receivedArray);
	}

	@Override
	public final void resolveLink(Track thisSong, UriListener callback)
	{
		Uri uri;

		if (thisSong.filePath != null)
			uri = Uri.parse(thisSong.filePath);
		else
			uri = null;

		if (uri != null)
		{
			// Here the listener is called synchronously on the caller's thread. In the other
			// branch it is called from the RequestThread.
			callback.onUriReady(thisSong, uri);
		}
		else
		{
			HtmlResultCallback resultCallback;

			resultCallback = this.new HtmlResultCallback(thisSong, callback);

			ParamMap params = new ParamMap();
			params.put(ApiClient.decodeString(ApiClient.encodedBytes[40],ApiClient.encodedBytes[48],ApiClient.encodedBytes[9]), thisSong.key);

			client.new RequestThread(ApiClient.decodeString((ApiClient.encodedBytes[9] + 1),ApiClient.encodedBytes[48],(ApiClient.encodedBytes[48] - 4)),
					params,
					resultCallback).start();
		}
	}
	
	// decodes an obfuscated string stored in encodedBytes
	private static String decodeString(int input1, int input2, int input3)
	{
		String output;
		
		byte[] keybytes, data;
		int index, value, max_index;
		
		// The output is input1 + 1 bytes long. The first byte is 118 - input2, and each next byte
		// subtracts encodedBytes[index] with no +3 step. Because index is incremented before each
		// read, the first table entry read is input3 + 5.
		index = 4 + input3;
		int i = 0;
        data = encodedBytes;
        keybytes = new byte[input1 + 1];
		value = 118 - input2;
        max_index = keybytes.length - 1;
        
        if (data == null)
        {
            value = index - value;
        }
        
        while (true)
        {
            keybytes[i] = (byte) value;
            index++;
            if (i == max_index)
            {
            	output = new String(keybytes, 0).intern();
            	return output;
            }
            byte b = data[index];
            i++;
            value -= b;
        }
	}

	/**
	 * Runs on the RequestThread. A null array, an empty array or a first object without a url
	 * string all pass a null Uri to the listener.
	 */
	final class HtmlResultCallback implements ApiClient.ResultCallback
	{
		private Track track;
		private UriListener callback;

		public HtmlResultCallback(Track thisSong, UriListener callback)
		{
			this.track = thisSong;
			this.callback = callback;
		}

		@Override
		public final void onResult(JSONArray array)
		{
			Uri uri;

			uri = null;
			
			try
			{
				uri = (array == null)
						? null
						: Uri.parse(array.getJSONObject(0)
										 .getString("url"));
			}
			catch (Exception e)
			{
			}

			if (callback != null)
				callback.onUriReady(track, uri);
		}
	}


}
