/*
 * Holds two header maps that every TextRequest made through it reads when Volley asks for headers.
 */
package app.player;

import com.android.volley.toolbox.RequestFuture;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * Makes the text requests of one client. The entries of baseHeaders and extraHeaders are sent as
 * headers with every request it makes.
 */
public final class Helper
{
	final Map<String, String> extraHeaders = new HashMap<String, String>();
	
	final Map<String, String> baseHeaders = new HashMap<String, String>();
	
	/**
	 * GET request whose result is the body as text, delivered to the future.
	 */
	public class TextRequest extends StringRequest
	{
		public TextRequest(String url, RequestFuture<String> future)
		{
			// The future serves as both the response and the error listener, so a caller can block
			// on it for the body.
			super(Method.GET, url, future, future);
		}
		
		@Override
		public Map<String, String> getHeaders()
		{
			// A fresh map is built on each call, so later changes to either map reach the next
			// request; on a shared key, extraHeaders wins.
			Map<String, String> headers = new HashMap<String, String>(baseHeaders);
			
			headers.putAll(extraHeaders);
			
			return headers;
		}
	}
}
