/*
 * Wraps each list item in a reusable card frame. getView inflates the card layout only for a new
 * row, hands the frame's current child to createItemView for reuse, and then puts the returned
 * view in the frame.
 */
package app.player;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;

public abstract class FrameCardAdapter extends BaseAdapter {
	public abstract LayoutInflater getInflater();
	public abstract View createItemView(int position, View old);

	@Override
	public View getView(int position, View convert, ViewGroup parent) {
		if (convert == null) convert = getInflater().inflate(ResourceIds.LayoutIds.card_frame, null);

		FrameLayout frame = convert.findViewById(ResourceIds.ViewIds.frameCard);
		View old = null;
		if (frame.getChildCount() > 0) old = frame.getChildAt(0);
		View item = createItemView(position, old);

		// Clearing runs after createItemView, so a subclass may return old itself, and it is
		// detached and added back.
		frame.removeAllViews();
		frame.addView(item);
		
		return convert;
	}
}
