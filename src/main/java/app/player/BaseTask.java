/*
 * Common base for the app's background tasks; it adds nothing to AsyncTask.
 */
package app.player;

import android.os.AsyncTask;

public abstract class BaseTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result>
{
	/**
	 * Create a task
	 */
	public BaseTask() {}
}
