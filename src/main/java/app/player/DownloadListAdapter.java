/*
 * Feeds download rows to a list: each DownloadItem in items becomes a row with its name, size
 * progress, speed, a colored state bar and a button that opens a TrackPopupMenu for that item.
 * Rows are inflated once and then recycled through a ViewHolder kept in the view's tag. Every bind
 * rewrites all fields, so whoever changes items only has to notify the adapter.
 */
package app.player;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;


import java.util.ArrayList;
import java.util.List;

public final class DownloadListAdapter extends FrameCardAdapter
{
	/**
	 * The owning fragment fills and changes this list; getItem and createItemView index straight
	 * into it by position.
	 */
	public List<DownloadItem> items;
	BaseFragment host;
	
	@Override
	public final Object getItem(int i)
	{
		return items.get(i);
	}
	
	public DownloadListAdapter(QueueWatcherFragment queueWatcherFragment)
	{
		items = new ArrayList();
		
		host = queueWatcherFragment;
	}
	
	@Override
	public final int getCount()
	{
		return items.size();
	}
	
	@Override
	public final long getItemId(int i)
	{
		// The position doubles as the id, so ids shift when items are added or removed.
		return i;
	}
	
	@Override
	public final LayoutInflater getInflater()
	{
		return LayoutInflater.from(host.activity);
	}
	
	@Override
	public final View createItemView(int i, View view)
	{
		DownloadItem item = items.get(i);
		
		if (view == null)
		{
			view = LayoutInflater.from(host.activity).inflate(R.layout.download_row, null);
			
			DownloadListAdapter.ViewHolder holder = new DownloadListAdapter.ViewHolder();
			
			holder.stateView = view.findViewById(R.id.viewState);
			holder.nameView = view.findViewById(R.id.textName);
			holder.progressView = view.findViewById(R.id.textProgress);
			holder.speedView = view.findViewById(R.id.textSpeed);
			holder.popupButton = view.findViewById(R.id.buttonPopup);
			holder.progressBar = view.findViewById(R.id.progressBar);
			// Each inflated row gets one listener, which reads the item from the button's tag;
			// each bind resets that tag, so a recycled row opens the menu for the item it shows
			// now.
			holder.popupButton.setOnClickListener(new View.OnClickListener()
			{
				
					@Override
					public final void onClick(View button)
					{
						if (!(new TrackPopupMenu(host, (DownloadItem)button.getTag(), button)).popupHelper.show())
							throw new IllegalStateException("MenuPopupHelper cannot be used without an anchor");
						else
							return;
					}
				});
			view.setTag(holder);
		}
		
		DownloadListAdapter.ViewHolder holder = (DownloadListAdapter.ViewHolder)view.getTag();
		
		// Byte counts are divided by 1048576 to give MB, formatted in the default locale; for
		// example, 5242880 of 10485760 bytes at 50 percent gives 5.0 MB / 10.0 MB (50%).
		String progressText = String.format("%.1f MB / %.1f MB (%d%%)",
				Float.valueOf((float)item.downloadedBytes / 1048576F),
				Float.valueOf((float)item.totalBytes / 1048576F),
				Integer.valueOf(item.percent));
		
		String speedText = String.format("%d kb/s", Long.valueOf(item.speed));
		
		holder.nameView.setText(item.name);
		
		holder.progressView.setText(progressText);
		
		holder.speedView.setText(speedText);
		
		holder.popupButton.setTag(item);
		
		holder.progressBar.setProgress(item.percent);
		
		// Paused rows hide the speed with INVISIBLE, which keeps its space so the row layout does
		// not shift.
		if (item.state == DownloadTask.Status.PAUSED)
		{
			holder.speedView.setVisibility(View.INVISIBLE);
			
			holder.stateView.setBackgroundResource(R.color.download_paused);
		}
		else
		{
			holder.speedView.setVisibility(View.VISIBLE);
			
			holder.stateView.setBackgroundResource(R.color.download_running);
		}
		
		return view;
	}
	
	final class ViewHolder
	{
		View stateView;
		TextView nameView;
		TextView progressView;
		TextView speedView;
		ImageView popupButton;
		ProgressBar progressBar;
		
		ViewHolder() {}
	}
}
