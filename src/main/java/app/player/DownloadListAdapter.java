package app.player;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;


import java.util.ArrayList;
import java.util.List;

/**
 * Shows one card per download, with its name, size progress, speed and a popup menu.
 */
public final class DownloadListAdapter extends FrameCardAdapter
{
	public List<DownloadItem> items;
	BaseFragment host;
	
	@Override
	public final Object getItem(int i)
	{
		return (DownloadItem)items.get(i);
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
		// Ids are positions, so they do not stay stable when the list changes.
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
		DownloadItem trackdownloadstate = (DownloadItem)items.get(i);
		
		// The row and its holder are built only when there is no view to recycle. Recycled rows
		// reuse the holder stored in their tag.
		if (view == null)
		{
			view = LayoutInflater.from(host.activity).inflate(R.layout.download_row, null);
			
			DownloadListAdapter.ViewHolder viewholder = new DownloadListAdapter.ViewHolder();
			
			viewholder.stateView = view.findViewById(R.id.viewState);
			viewholder.nameView = (TextView)view.findViewById(R.id.textName);
			viewholder.progressView = (TextView)view.findViewById(R.id.textProgress);
			viewholder.speedView = (TextView)view.findViewById(R.id.textSpeed);
			viewholder.popupButton = (ImageView)view.findViewById(R.id.buttonPopup);
			viewholder.progressBar = (ProgressBar)view.findViewById(R.id.progressBar);
			(viewholder.popupButton).setOnClickListener(new View.OnClickListener()
			{
				
					@Override
					public final void onClick(View view1)
					{
						// Throws when the popup cannot be shown.
						if (!(new TrackPopupMenu(host, (DownloadItem)view1.getTag(), view1)).popupHelper.show())
							throw new IllegalStateException("MenuPopupHelper cannot be used without an anchor");
						else
							return;
					}
				});
			view.setTag(viewholder);
		}
		
		DownloadListAdapter.ViewHolder viewholder1 = (DownloadListAdapter.ViewHolder)view.getTag();
		
		// Sizes are in units of 1048576 bytes. For example, 5242880 of 10485760 bytes at 50
		// percent reads "5.0 MB / 10.0 MB (50%)" where the default locale uses a decimal point.
		String s = String.format("%.1f MB / %.1f MB (%d%%)", new Object[] {
				Float.valueOf((float)trackdownloadstate.downloadedBytes / 1048576F),
				Float.valueOf((float)trackdownloadstate.totalBytes / 1048576F),
				Integer.valueOf(trackdownloadstate.percent)
		});
		
		String s1 = String.format("%d kb/s", new Object[] {
				Long.valueOf(trackdownloadstate.speed)
		});
		
		viewholder1.nameView.setText(trackdownloadstate.name);
		
		viewholder1.progressView.setText(s);
		
		viewholder1.speedView.setText(s1);
		
		viewholder1.popupButton.setTag(trackdownloadstate);
		
		viewholder1.progressBar.setProgress(trackdownloadstate.percent);
		
		// A paused download hides the speed but keeps its space. Every other state shows it.
		if (trackdownloadstate.state == DownloadTask.Status.PAUSED)
		{
			viewholder1.speedView.setVisibility(View.INVISIBLE);
			
			viewholder1.stateView.setBackgroundResource(R.color.download_paused);
		}
		else
		{
			viewholder1.speedView.setVisibility(View.VISIBLE);
			
			viewholder1.stateView.setBackgroundResource(R.color.download_running);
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
