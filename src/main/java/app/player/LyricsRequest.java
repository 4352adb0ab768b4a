package app.player;

import com.android.volley.ParseError;
import com.android.volley.Response;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

/**
 * GET request whose result is the body parsed as an HTML document.
 */
public final class LyricsRequest extends Request<Document>
{
	public LyricsRequest(String url, NetworkResponse.ResponseListener<Document> listener, NetworkResponse.Listener errorListener)
	{
		super(Method.GET, url, listener, errorListener);
	}
	
	@Override
	protected Response<Document> parseNetworkResponse(com.android.volley.NetworkResponse response)
	{
		try
		{
			return Response.success(Jsoup.parse(Helper.bodyText(response), getUrl()), null);
		}
		catch (Exception e)
		{
			return Response.error(new ParseError(e));
		}
	}
}
