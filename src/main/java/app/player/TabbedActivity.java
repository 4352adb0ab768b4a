/*
 * Base for activities that show pages in a TabPager with a PagerTabStrip and keep the selected
 * page when the activity is recreated.
 */
package app.player;

import android.os.Bundle;


public abstract class TabbedActivity extends AppContext
{
	private static final byte encodedKey[];
	private static int unusedFlag;
	
	static { unusedFlag = 159; encodedKey = (new byte[] { 121, -66, -117, -61, -11, 10, 2 }); }
	
	BasePagerAdapter adapter;
	
	private PagerTabStrip tabs;
	TabPager pager;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		// initViews runs before the lookups below, which rely on the current layout providing
		// pagerTabs and pagerView.
		initViews();
		
		adapter = createAdapter();
		tabs = findViewById(R.id.pagerTabs);
		pager = findViewById(R.id.pagerView);
		
		pager.setAdapter(adapter);
		
		tabs.setViewPager(pager);
		
		if (savedInstanceState != null)
		{
			// The page index is saved under a key rebuilt by decodeExtraKey; 0 is the default, so
			// it needs no move.
			int page = savedInstanceState.getInt(decodeExtraKey().intern(), 0);
			
			if (page > 0)
				pager.setCurrentItem(page);
		}
	}
	
	@Override
	protected void onSaveInstanceState(Bundle savedInstanceState)
	{
		super.onSaveInstanceState(savedInstanceState);
		
		// This uses the same decoded key that onCreate reads, so a saved page comes back on
		// recreation.
		savedInstanceState.putInt(decodeExtraKey().intern(), pager.currentItem);
	}
	
	// Decodes the saved state key from encodedKey
	private static String decodeExtraKey()
	{
		int j = 0, k = 3;
		
		int i = 0 + 112;
		
		byte abyte0[] = new byte[4];
		
		byte abyte1[] = encodedKey;
		
		if (abyte1 == null)
			i = i + 3 - 4;
		
		do
		{
			k++;
			
			abyte0[j] = (byte)i;
			
			if (j++ == 3)
				return new String(abyte0, 0);
			
			i += abyte1[k];
			
			i = i - 4;
		}
		while (true);
	}
	
	protected abstract void initViews();
	
	protected abstract TabAdapter createAdapter();
}
