package app.player;

import android.content.Context;

/**
 * Loader with hooks for delivering (setValue), starting (applyPending) and stopping
 * (reloadValue). contentChanged and processingChange mirror the loader's content change state.
 */
public abstract class ResultLoader<T> extends DataSource<T>
{
	public boolean contentChanged;
	public boolean processingChange;
	
	public ResultLoader(Context context)
	{
		super(context);
	}
	
	@Override
	public final void deliverResult(T data)
	{
		setValue(data);
	}
	
	/**
	 * Deliver a value to the listener
	 * 
	 * @param value the value
	 */
	public void setValue(T value)
	{
		super.deliverResult(value);
	}
	
	@Override
	protected final void onStartLoading()
	{
		applyPending();
	}
	
	protected void applyPending()
	{
		forceLoad();
	}
	
	@Override
	protected final void onStopLoading()
	{
		reloadValue();
	}
	
	protected void reloadValue()
	{
		cancelLoad();
	}
	
	@Override
	public void onContentChanged()
	{
		if (isStarted())
			forceLoad();
		else
			contentChanged = true;
	}
	
	@Override
	public void commitContentChanged()
	{
		processingChange = false;
	}
	
	@Override
	public void rollbackContentChanged()
	{
		if (processingChange)
		{
			processingChange = false;
			onContentChanged();
		}
	}
}
