/*
 * A horizontal LinearLayout that rebuilds one centered TextView per page of the pager's adapter,
 * all of equal width. A tap on the title at index i calls pager.setCurrentItem(i).
 */
package app.player;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A strip of the pager's page titles. Tapping a title shows its page.
 */
public class PagerTabStrip extends LinearLayout
{
	public PagerTabStrip(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		
		setOrientation(HORIZONTAL);
	}
	
	/**
	 * Show the titles of the pager's pages
	 * 
	 * @param pager the pager, with its adapter set
	 */
	public void setViewPager(final TabPager pager)
	{
		// The pager must already have an adapter, or getCount is called on null.
		PagerAdapter adapter = pager.getAdapter();
		
		// Clearing first lets setViewPager be called again after the pages change without
		// duplicating titles.
		removeAllViews();
		
		for (int i = 0; i < adapter.getCount(); i++)
		{
			// Each listener captures its own final copy of the index.
			final int position = i;
			TextView title = new TextView(getContext());
			
			title.setText(adapter.getPageTitle(i));
			title.setGravity(Gravity.CENTER);
			// setPadding takes pixels, so the spacing does not scale with screen density.
			title.setPadding(8, 16, 8, 16);
			title.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View view)
				{
					pager.setCurrentItem(position);
				}
			});
			
			// Width 0 with weight 1 splits the strip evenly; with 4 pages, each title gets a
			// quarter of the width.
			addView(title, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		}
	}
}
