/*
 * Builds query URLs for a remote JSON service from a base URL, a path and an encoded parameter
 * string, sends them through the shared Volley queue and returns an array field from the first
 * acceptable response. requestArray blocks on a RequestFuture, so callers that must not block use
 * RequestThread. RequestThread runs requestArray in the background and hands the array, or null on
 * failure, to a ResultCallback. Parameter names, separators and the base URL all come from
 * decodeString, which reads the shared encodedBytes table that other classes also read.
 */
package app.player;

import android.net.Uri;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.toolbox.RequestFuture;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public final class ApiClient
{
	/**
	 * Other classes in the package call decodeString with their own offsets into this table, so
	 * changing any byte alters every string that reads it.
	 */
	static final byte[] encodedBytes = {
			105, -7, -98, -123, -9, -3, 10, -3, -17, 20, -2,
			-3, -1, -20, 1, 3, 1, -11, 3, 23, -18,
		    8, 7, 9, -6, -17, 20, -2, -3, 68, -54,
		    5, -12, 53, -52, 51, -24, -57, -6, 7, 4,
		    50, -17, 20, -2, -3, 68, -66, 17, 7, -14,
		    18, -2, -9, 3, 7, 0, 60, 14, 3, -47,
		    -12, 10, 62, -69, 14, 64, -50, -9, 5, 65,
		    -59, 11, -12, 15, -4, 14, 56, 16, -11, 6,
		    4, 4, -2, 17, -10, 3, 6, 0};
	private static int seed = 46 + 262144 - 262098;

	/**
	 * Computed once at class load, and every URL built by requestArray starts with it.
	 */
	private static String searchBaseUrl = decodeString(encodedBytes[41] - 1, encodedBytes[6], encodedBytes[56]);
	
	private Helper requester;
	
	/**
	 * requestArray picks one entry from this pool at random on each attempt.
	 */
	private StringList<String> servers;
	
	public ApiClient()
	{
		requester = new Helper();

		servers = new StringList<>(new ArrayList<String>());
	}

	final JSONArray requestArray(String path, ParamMap params) throws Exception
	{
		JSONObject mainObj;
		JSONArray array;
		String url;
		String response;

		// At most ten attempts. A response that is not valid JSON, or that lacks the expected
		// field, moves on to the next attempt. An exception from future.get() leaves the method at
		// once.
		for (int i = 0; i < 10; i++)
		{
			StringList<String> table = servers;
			int size;
			String server = (size = table.size()) == 0
										? null
										: table.get(table.random.nextInt(size));

			// The caller's map is reused on every attempt, so the previous attempt's server value
			// is removed before the newly chosen one is added. When the pool is empty the value is
			// null.
			params.remove(decodeString(encodedBytes[6], encodedBytes[48], encodedBytes[58]));
			params.put(decodeString(encodedBytes[6], encodedBytes[48], encodedBytes[58]), server);

			// The joined parameter string goes to Uri.encode together with a second decoded
			// string, which Uri.encode treats as characters to leave unescaped.
			url = searchBaseUrl +
					path +
					decodeString(33, encodedBytes[29], encodedBytes[9]) +
					Uri.encode(params.join(decodeString(encodedBytes[9] + 1, seed & 495, 25)),
							   decodeString(encodedBytes[23], seed & 495, -encodedBytes[36]));

			RequestFuture<String> future = RequestFuture.newFuture();
			Request request = requester.new TextRequest(url, future);
			// Sets a 10-second initial timeout and up to 5 retries inside Volley. These sit on top
			// of the outer ten-attempt loop.
			request.setRetryPolicy(new DefaultRetryPolicy(10000, 5, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

			if (RequestQueueHolder.queue == null)
				throw new IllegalStateException("RequestQueue not initialized");

			RequestQueueHolder.queue.add(request);

			// Blocks the calling thread until Volley delivers the response or an error.
			response = future.get();

			try
			{
				mainObj = new JSONObject(response);
			}
			catch (Exception e)
			{
				continue;
			}

			// A response is accepted only when one decoded key is absent and another is present,
			// and the array under the second key is returned.
			if (!mainObj.has(
					decodeString(81,
								(encodedBytes[58] - 1),
								(encodedBytes[9]+1)))
					&& mainObj.has(decodeString(74, encodedBytes[56] , encodedBytes[51])))
			{
				array = mainObj.getJSONArray(decodeString(74,
						 encodedBytes[56] ,
						 encodedBytes[51]));

				return array;
			}

			continue;
		}

		// Reached only after ten parsed responses all failed the key check or could not be parsed.
		throw new Exception();
	}

	// decodes an obfuscated string stored in encodedBytes
	static String decodeString(int input1, int input2, int input3)
	{
		String output;
		
		byte[] keybytes, data;
		int index, value, max_index;
		
		// The output is 26 - input3 bytes long. The first byte is 114 - input2, and each following
		// byte is the previous one minus encodedBytes[index] plus 3. index starts at input1 + 4
		// and advances by one per byte. For example, input3 = 20 gives 6 bytes and reads five
		// table entries.
		value = 114 - input2;
        keybytes = new byte[26 - input3];
		index = input1 + 4;
        int i = 0;
        data = encodedBytes;
        max_index = keybytes.length - 1;
        
        if (data == null)
        {
        	value = value - index + 3;
        	index++;
        }
        
        while (true)
        {
            keybytes[i] = (byte) value;
            if (i++ == max_index)
            {
            	// With a high byte of 0 this constructor maps each byte to one Latin-1 character.
            	// intern() makes repeated decodes return the same instance.
            	output = new String(keybytes, 0).intern();
            	return output;
            }
        	value = value - data[index] + 3;
        	index++;
        }
	}
	
	/**
	 * Always calls back, when a callback was given, passing null if requestArray threw for any
	 * reason.
	 */
	final class RequestThread extends Thread
	{
		private String path;
		private ParamMap params;

		private ResultCallback callback;

		/**
		 * Takes the concrete HtmlSearchProvider callback type but stores it as the ResultCallback
		 * interface.
		 */
		public RequestThread(String path, ParamMap params, HtmlSearchProvider.HtmlResultCallback callback)
		{
			this.path = path;
			this.params = params;
			this.callback = callback;
		}

		@Override
		public final void run()
		{
			JSONArray array;

			array = null;
			try
			{
				array = ApiClient.this.requestArray(path, params);
			}
			catch (Exception e)
			{
			}

			if (callback != null)
				callback.onResult(array);
		}
	}

	public static interface ResultCallback
	{
		public void onResult(JSONArray result);
	}

}
