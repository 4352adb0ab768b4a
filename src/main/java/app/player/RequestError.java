package app.player;

import com.android.volley.VolleyError;

/**
 * A failed request, carrying Volley's error as its cause.
 */
public final class RequestError extends Exception
{
	public RequestError(VolleyError cause)
	{
		super(cause);
	}
}
