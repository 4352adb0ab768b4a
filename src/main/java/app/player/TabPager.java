/*
 * ViewPager whose public currentItem field is updated by its own page change listener, so other
 * code can read the page without asking the pager.
 */
package app.player;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The main screen's pager. currentItem follows the page shown.
 */
public class TabPager extends ViewPager
{
	public int currentItem;
	
	public TabPager(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		
		setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener()
		{
			@Override
			public void onPageSelected(int position)
			{
				// Changes only on selection events, so until the first one it keeps its default of
				// 0.
				currentItem = position;
			}
		});
	}
}
