/*
 * A Volley request that fetches a URL with GET and parses the raw bytes into a jsoup Document. The
 * request URL serves as the document's base URI, so relative links in it resolve. Parsing happens
 * in parseNetworkResponse, and deliverResponse hands the Document to the listener.
 */
package app.player;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

/**
 * GET request whose result is the body parsed as an HTML document.
 */
public final class LyricsRequest extends Request<Document>
{
	private final Response.Listener<Document> listener;
	
	public LyricsRequest(String url, Response.Listener<Document> listener, Response.ErrorListener errorListener)
	{
		super(Method.GET, url, errorListener);
		
		this.listener = listener;
	}
	
	@Override
	protected Response<Document> parseNetworkResponse(NetworkResponse response)
	{
		try
		{
			// The body is decoded in the charset its Content-Type names.
			return Response.success(Jsoup.parse(new String(response.data, HttpHeaderParser.parseCharset(response.headers)), getUrl()), null);
		}
		catch (Exception e)
		{
			// Any exception, including an unknown charset name, becomes a ParseError sent to the
			// error listener.
			return Response.error(new ParseError(e));
		}
	}
	
	@Override
	protected void deliverResponse(Document response)
	{
		listener.onResponse(response);
	}
}
