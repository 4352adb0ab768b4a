package app.player;

/**
 * Listeners that take the outcome of a request.
 */
public final class NetworkResponse
{
	private NetworkResponse() {}
	
	/**
	 * Takes the parsed result of a request that succeeded.
	 */
	public interface ResponseListener<T>
	{
		void onResponse(T response);
	}
	
	/**
	 * Takes the error of a request that failed.
	 */
	public interface Listener
	{
		void onError(RequestError error);
	}
}
