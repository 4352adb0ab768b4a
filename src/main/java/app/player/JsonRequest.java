package app.player;

import com.android.volley.ParseError;
import com.android.volley.Response;

import org.json.JSONObject;

/**
 * Request whose result is the body parsed as a JSON object. A body that is not one fails the
 * request.
 */
public final class JsonRequest extends Request<JSONObject>
{
	public JsonRequest(String url, NetworkResponse.ResponseListener<JSONObject> listener, NetworkResponse.Listener errorListener, byte method)
	{
		super(method, url, listener, errorListener);
	}
	
	@Override
	protected Response<JSONObject> parseNetworkResponse(com.android.volley.NetworkResponse response)
	{
		try
		{
			return Response.success(new JSONObject(Helper.bodyText(response)), null);
		}
		catch (Exception e)
		{
			return Response.error(new ParseError(e));
		}
	}
}
