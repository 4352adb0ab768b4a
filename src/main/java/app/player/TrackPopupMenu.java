/*
 * Popup menu for one download row that shows either Pause or Resume according to the entry's state
 * and handles its own clicks. Pause, resume and cancel go to DownloadUtils with the entry id.
 * Preview builds a Track from the local file and hands it to the PlayerService held in
 * MusicServiceHolder.
 */
package app.player;

import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;


public final class TrackPopupMenu extends PopupMenuBase
		implements PopupMenuBase.OnMenuItemClickListener
{
	private BaseFragment owner;
	private DownloadItem entry;

	public TrackPopupMenu(BaseFragment owner, DownloadItem entry, View anchor)
	{
		super(anchor.getContext(), anchor);

		this.owner = owner;
		this.entry = entry;

		Menu menu = this.menu;
		new MenuInflater(context).inflate(R.menu.download_row,
											 menu);

		MenuItem pauseItem = menu.findItem(R.id.itemPause);
		MenuItem resumeItem = menu.findItem(R.id.itemResume);
		// Pause is shown for every state other than PAUSED.
		boolean paused = entry.state == DownloadTask.Status.PAUSED;

		pauseItem.setVisible(!paused);
		resumeItem.setVisible(paused);

		// Registers this object as its own listener, so onMenuItemClick receives the selections.
		clickListener = this;
	}

	@Override
	public final boolean onMenuItemClick(MenuItem menuItem)
	{
		AppContext context = owner.activity;

		switch (menuItem.getItemId())
		{
			case R.id.itemResume:
				DownloadUtils.resumeDownload(context,
														entry.id);
				break;
			case R.id.itemPause:
				DownloadUtils.pauseDownload(context,
														entry.id);
				break;
			case R.id.itemCancel:
				DownloadUtils.cancelDownload(context,
																	entry.id);
				break;
			case R.id.itemPreview:
				Track thisSong = new Track();

				PlayerService player = MusicServiceHolder.service;

				thisSong.title = entry.file.getName();
				thisSong.filePath = entry.location.toString();

				try
				{
					// Any exception, including one from a null service reference, is ignored, and
					// the click still counts as handled.
					player.playTrack(thisSong);
				}
				catch (Exception e)
				{
				}

				break;
		}

		// Returns true for every item, including ids not matched above.
		return true;
	}
}
