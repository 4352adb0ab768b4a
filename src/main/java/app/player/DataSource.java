package app.player;

import android.content.AsyncTaskLoader;
import android.content.Context;

/**
 * Loader of the data that a list page shows.
 */
public abstract class DataSource<T> extends AsyncTaskLoader<T>
{
	public DataSource(Context context)
	{
		super(context);
	}
}
