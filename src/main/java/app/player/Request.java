package app.player;

import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;

/**
 * Volley request whose retry policy and cancel flag are plain fields. retryPolicy is applied when
 * the queue takes the request; canceled is read by the queue before it runs the request and again
 * before it delivers the result, so a request canceled in flight delivers nothing.
 */
public abstract class Request<T> extends com.android.volley.Request<T>
{
	public RetryPolicy retryPolicy;
	
	public boolean canceled;
	
	private final NetworkResponse.ResponseListener<T> listener;
	
	private final NetworkResponse.Listener errorListener;
	
	public Request(int method, String url, NetworkResponse.ResponseListener<T> listener, NetworkResponse.Listener errorListener)
	{
		super(method, url, null);
		
		this.listener = listener;
		this.errorListener = errorListener;
	}
	
	@Override
	public com.android.volley.Request<?> setRequestQueue(RequestQueue requestQueue)
	{
		if (retryPolicy != null)
			setRetryPolicy(retryPolicy);
		
		return super.setRequestQueue(requestQueue);
	}
	
	@Override
	public boolean isCanceled()
	{
		return canceled || super.isCanceled();
	}
	
	@Override
	protected void deliverResponse(T response)
	{
		if (listener != null)
			listener.onResponse(response);
	}
	
	@Override
	public void deliverError(VolleyError error)
	{
		if (errorListener != null)
			errorListener.onError(new RequestError(error));
	}
}
