/*
 * Bridges a page's ResultCallback to the LoaderManager. dispatch registers this object as the
 * callbacks under the starter's id, the manager then asks it for the loader, and finished data
 * goes straight to the page.
 */
package app.player;

import android.app.LoaderManager;
import android.content.Loader;
import android.os.Bundle;

/**
 * A request to start a page's loader: restart makes a new load, else a running loader is reused.
 * cached and retryOnFail are the request's options as the page sets them.
 */
public final class ActionModeRequest<T> implements LoaderManager.LoaderCallbacks<T>
{
	public boolean restart;
	public boolean cached;
	public boolean retryOnFail;
	
	private final ActionModeStarter starter;
	private final ActionModeStarter.ResultCallback<T> callback;
	
	ActionModeRequest(ActionModeStarter starter, ActionModeStarter.ResultCallback<T> callback)
	{
		this.starter = starter;
		this.callback = callback;
	}
	
	/**
	 * Init or restart the loader
	 */
	public void dispatch()
	{
		// restartLoader drops any loader with this id and builds a new one through onCreateLoader.
		// initLoader keeps an existing one and, if it already has data, delivers that data again.
		if (restart)
			starter.manager.restartLoader(starter.id, null, this);
		else
			starter.manager.initLoader(starter.id, null, this);
	}
	
	@Override
	public Loader<T> onCreateLoader(int id, Bundle args)
	{
		return callback.getRequest();
	}
	
	@Override
	public void onLoadFinished(Loader<T> loader, T data)
	{
		callback.onDataLoaded(data);
	}
	
	@Override
	public void onLoaderReset(Loader<T> loader) {}
}
