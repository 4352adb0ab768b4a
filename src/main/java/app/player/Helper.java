package app.player;

import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

/**
 * Makes the text requests of one client. The entries of values and map are sent as headers with
 * every request it makes.
 */
public final class Helper
{
	final Map<String, String> values = new HashMap<String, String>();
	
	final Map<String, String> map = new HashMap<String, String>();
	
	/**
	 * Decode a body in the charset its Content-Type names
	 */
	static String bodyText(com.android.volley.NetworkResponse response) throws UnsupportedEncodingException
	{
		return new String(response.data, HttpHeaderParser.parseCharset(response.headers));
	}
	
	/**
	 * GET request whose result is the body as text, delivered to the future.
	 */
	public class TextRequest extends Request<String>
	{
		public TextRequest(String url, ResponseFuture<String> future)
		{
			super(Method.GET, url, future, future);
		}
		
		@Override
		public Map<String, String> getHeaders()
		{
			Map<String, String> headers = new HashMap<String, String>(map);
			
			headers.putAll(values);
			
			return headers;
		}
		
		@Override
		protected Response<String> parseNetworkResponse(com.android.volley.NetworkResponse response)
		{
			try
			{
				return Response.success(bodyText(response), null);
			}
			catch (UnsupportedEncodingException e)
			{
				return Response.error(new com.android.volley.ParseError(e));
			}
		}
	}
	
	/**
	 * The same GET request, as the paged source makes it.
	 */
	public class Creator extends TextRequest
	{
		public Creator(String url, ResponseFuture<String> future)
		{
			super(url, future);
		}
	}
}
