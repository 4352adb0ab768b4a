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
	
	/**
	 * Restyles the title and summary after the default binding. A custom layout may lack either
	 * view, hence the null checks.
	 */
	@Override
	protected void onBindView(View view)
	{
		super.onBindView(view);
		
		TextView textView = (TextView)view.findViewById(android.R.id.title);
		TextView textView1 = (TextView)view.findViewById(android.R.id.summary);
		
		if (textView != null)
			textView.setTypeface(Typeface.create("sans-serif-condensed", 0));
		
		if (textView1 != null)
			textView1.setTypeface(Typeface.create("sans-serif-light", 0));
	}
}
