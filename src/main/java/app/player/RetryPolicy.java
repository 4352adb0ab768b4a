package app.player;

import com.android.volley.DefaultRetryPolicy;

/**
 * Timeout and retry count of a request, with Volley's default backoff.
 */
public final class RetryPolicy extends DefaultRetryPolicy
{
	public RetryPolicy(int timeoutMs, int retries)
	{
		super(timeoutMs, retries, DEFAULT_BACKOFF_MULT);
	}
}
