/*
 * Pairs one loader id with a LoaderManager. startActionMode wraps a page callback in an
 * ActionModeRequest, which reads the id and manager back when it is dispatched.
 */
package app.player;

import android.app.LoaderManager;
import android.content.Loader;

/**
 * Starts the loader of one list page under its own id and hands its results to the page.
 */
public final class ActionModeStarter
{
	/**
	 * Must differ between pages, since a second request under the same id reuses or replaces that
	 * page's loader.
	 */
	final int id;
	final LoaderManager manager;
	
	public ActionModeStarter(int id, LoaderManager manager)
	{
		this.id = id;
		this.manager = manager;
	}
	
	/**
	 * Prepare a request for the loader of the callback
	 * 
	 * @param callback the page that creates the loader and takes its results
	 * 
	 * @return the request, sent by its dispatch
	 */
	public <T> ActionModeRequest<T> startActionMode(ResultCallback<T> callback)
	{
		return new ActionModeRequest<T>(this, callback);
	}
	
	/**
	 * Creates the loader and takes its results.
	 */
	public interface ResultCallback<T>
	{
		Loader getRequest();
		
		void onDataLoaded(T result);
	}
}
