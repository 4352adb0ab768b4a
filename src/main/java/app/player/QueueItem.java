/*
 * An ArrayList of Tracks that is itself Parcelable. writeToParcel writes the elements as a typed
 * list, and CREATOR reads them back into a new QueueItem using Track.CREATOR.
 */
package app.player;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * A list of tracks that can be passed between components.
 */
public class QueueItem extends ArrayList<Track> implements Parcelable
{
	public static final Parcelable.Creator<QueueItem> CREATOR = new Parcelable.Creator<QueueItem>()
	{
		@Override
		public QueueItem createFromParcel(Parcel source)
		{
			QueueItem item = new QueueItem();
			
			// The entries are read with Track.CREATOR, so Track's own writeToParcel and CREATOR
			// must agree for the list to round-trip.
			source.readTypedList(item, Track.CREATOR);
			
			return item;
		}
		
		@Override
		public QueueItem[] newArray(int size)
		{
			return new QueueItem[size];
		}
	};
	
	@Override
	public int describeContents()
	{
		return 0;
	}
	
	@Override
	public void writeToParcel(Parcel destination, int flags)
	{
		destination.writeTypedList(this);
	}
}
