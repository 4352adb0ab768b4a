package app.player;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * A future that is also the listener of its request: get blocks until the request delivers its
 * result, and throws ExecutionException carrying the RequestError when it fails. It must not be
 * waited on from the main thread, where the results are delivered.
 */
public final class ResponseFuture<T> implements Future<T>, NetworkResponse.ResponseListener<T>, NetworkResponse.Listener
{
	private boolean done;
	
	private T result;
	
	private RequestError error;
	
	@Override
	public synchronized void onResponse(T response)
	{
		done = true;
		result = response;
		notifyAll();
	}
	
	@Override
	public synchronized void onError(RequestError requestError)
	{
		done = true;
		error = requestError;
		notifyAll();
	}
	
	@Override
	public T get() throws InterruptedException, ExecutionException
	{
		try
		{
			return await(-1);
		}
		catch (TimeoutException e)
		{
			throw new IllegalStateException(e);
		}
	}
	
	@Override
	public T get(long timeout, TimeUnit unit) throws InterruptedException, ExecutionException, TimeoutException
	{
		return await(unit.toMillis(timeout));
	}
	
	/**
	 * Wait for the outcome, without limit when millis is negative
	 */
	private synchronized T await(long millis) throws InterruptedException, ExecutionException, TimeoutException
	{
		long end = System.currentTimeMillis() + millis;
		
		while (!done)
		{
			long left = end - System.currentTimeMillis();
			
			if (millis >= 0 && left <= 0)
				throw new TimeoutException();
			
			wait(millis < 0 ? 0 : left);
		}
		
		if (error != null)
			throw new ExecutionException(error);
		
		return result;
	}
	
	@Override
	public boolean cancel(boolean mayInterruptIfRunning)
	{
		return false;
	}
	
	@Override
	public boolean isCancelled()
	{
		return false;
	}
	
	@Override
	public synchronized boolean isDone()
	{
		return done;
	}
}
