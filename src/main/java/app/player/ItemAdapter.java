/*
 * FrameCardAdapter over a QueueItem list: positions index the tracks, ids equal positions, and
 * each row's popup button opens a SongPopupMenu for the row it currently shows.
 */
package app.player;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

/**
 * Shows one card per track, with its name, duration, source and a popup menu.
 */
public final class ItemAdapter extends FrameCardAdapter
{
	public final QueueItem items = new QueueItem();
	BaseFragment host;
	
	public ItemAdapter(BaseFragment host)
	{
		this.host = host;
	}
	
	@Override
	public final Object getItem(int i)
	{
		return items.get(i);
	}
	
	@Override
	public final int getCount()
	{
		return items.size();
	}
	
	@Override
	public final long getItemId(int i)
	{
		return i;
	}
	
	@Override
	public final LayoutInflater getInflater()
	{
		// Needs host to be attached, since host.activity is null after onDetach.
		return LayoutInflater.from(host.activity);
	}
	
	@Override
	public final View createItemView(int i, View view)
	{
		Track track = items.get(i);
		
		// Only a fresh view gets the click listener; recycled views keep theirs and just get new
		// text and a new tag.
		if (view == null)
		{
			view = getInflater().inflate(R.layout.song_row, null);
			
			view.findViewById(R.id.buttonPopup).setOnClickListener(new View.OnClickListener()
			{
				@Override
				public final void onClick(View button)
				{
					// The tag holds the row's current position.
					if (!(new SongPopupMenu(host, items, (Integer)button.getTag(), button)).popupHelper.show())
						throw new IllegalStateException("MenuPopupHelper cannot be used without an anchor");
				}
			});
		}
		
		((TextView)view.findViewById(R.id.textTitle)).setText(track.getLookupName());
		// duration holds seconds. A negative one is an unknown duration and shows nothing.
		((TextView)view.findViewById(R.id.textDuration)).setText(track.duration < 0 ? "" : DurationFormatter.formatDuration(track.duration * 1000));
		((TextView)view.findViewById(R.id.textSource)).setText(track.sourceName);
		// Updated on every bind, so a recycled button opens the menu for its new row.
		view.findViewById(R.id.buttonPopup).setTag(Integer.valueOf(i));
		
		return view;
	}
}
