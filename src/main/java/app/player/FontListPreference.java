/*
 * List preference whose row, once bound, shows its title in a condensed sans-serif face and its
 * summary in a light one.
 */
package app.player;

import android.content.Context;
import android.graphics.Typeface;
import android.preference.ListPreference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

public class FontListPreference extends ListPreference
{
	public FontListPreference(Context context, AttributeSet attributeSet)
	{
		super(context, attributeSet);
	}
	
	@Override
	protected void onBindView(View view)
	{
		super.onBindView(view);
		
		TextView titleView = view.findViewById(android.R.id.title);
		TextView summaryView = view.findViewById(android.R.id.summary);
		
		// Either view can be absent from the row layout, so each one is styled only when it is
		// found.
		if (titleView != null)
			titleView.setTypeface(Typeface.create("sans-serif-condensed", Typeface.NORMAL));
		
		if (summaryView != null)
			summaryView.setTypeface(Typeface.create("sans-serif-light", Typeface.NORMAL));
	}
}
