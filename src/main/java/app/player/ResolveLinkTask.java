/*
 * start parses the Uri fragment into a ParamMap and runs the task on THREAD_POOL_EXECUTOR. While
 * ShareLinkTask.trackFor rebuilds the track, a ProgressDialogFragment titled with the app name and
 * no message is shown. Afterwards the dialog is closed and the track goes to
 * MusicServiceHolder.service.playTrack. Any exception from either step is ignored.
 */
package app.player;

import android.content.DialogInterface;
import android.net.Uri;

/**
 * Opens a link made by ShareLinkTask: rebuilds the track from the link's params off the main
 * thread, with a progress dialog meanwhile, and plays it. A link without params does nothing.
 */
public final class ResolveLinkTask extends BaseTask<Void, Void, Track>
{
	private final AppContext activity;
	
	private final ParamMap params;
	
	private ProgressDialogFragment dialog;
	
	private ResolveLinkTask(AppContext activity, ParamMap params)
	{
		this.activity = activity;
		this.params = params;
	}
	
	public static void start(AppContext activity, Uri uri)
	{
		ParamMap params = ParamMap.parseFragment(uri);
		
		if (params.isEmpty())
			return;
		
		new ResolveLinkTask(activity, params).executeOnExecutor(THREAD_POOL_EXECUTOR);
	}
	
	@Override
	protected void onPreExecute()
	{
		// Message id 0 makes newInstance store a null message, so only the title shows.
		dialog = ProgressDialogFragment.newInstance(activity, R.string.app_name, 0);
		
		// Canceling the dialog drops the track.
		dialog.cancelListener = new DialogInterface.OnCancelListener()
		{
			@Override
			public void onCancel(DialogInterface dialogInterface)
			{
				// cancel(false) lets a running trackFor call finish without interruption.
				cancel(false);
			}
		};
		
		dialog.display(activity);
	}
	
	@Override
	protected Track doInBackground(Void... nothing)
	{
		try
		{
			return ShareLinkTask.trackFor(params);
		}
		catch (Exception e)
		{
			return null;
		}
	}
	
	@Override
	protected void onPostExecute(Track track)
	{
		// The dialog is closed before the null check, so a failed lookup also dismisses it.
		dialog.close(true);
		
		if (track == null)
			return;
		
		// Any exception here, including one from a null service field, is swallowed without notice
		// to the user.
		try
		{
			MusicServiceHolder.service.playTrack(track);
		}
		catch (Exception e) {}
	}
}
