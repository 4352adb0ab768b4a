/*
 * Wraps a PopupMenu. The constructor exposes its Menu for callers to fill and gives showing to a
 * PopupHelper bound to the same anchor. Item clicks go through clickListener, which is read at
 * click time and so can be assigned after construction.
 */
package app.player;

import android.content.Context;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;

/**
 * Popup menu anchored to a view. Item clicks go to clickListener.
 */
public class PopupMenuBase
{
	public final Context context;
	public final Menu menu;
	public final PopupHelper popupHelper;
	public OnMenuItemClickListener clickListener;
	
	public PopupMenuBase(Context context, View anchor)
	{
		this.context = context;
		
		PopupMenu popup = new PopupMenu(context, anchor);
		
		menu = popup.getMenu();
		popupHelper = new PopupHelper(popup, anchor);
		
		popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener()
		{
			@Override
			public boolean onMenuItemClick(MenuItem item)
			{
				// Without a listener the click is reported as not handled.
				return clickListener != null && clickListener.onMenuItemClick(item);
			}
		});
	}
	
	/**
	 * Shows the popup.
	 */
	public static final class PopupHelper
	{
		public final PopupMenu popup;
		private final View anchor;
		
		PopupHelper(PopupMenu popup, View anchor)
		{
			this.popup = popup;
			this.anchor = anchor;
		}
		
		/**
		 * Show the popup at its anchor
		 * 
		 * @return false when there is no anchor to show it at
		 */
		public boolean show()
		{
			// A helper built with a null anchor never shows the popup.
			if (anchor == null)
				return false;
			
			popup.show();
			
			return true;
		}
	}
	
	public interface OnMenuItemClickListener
	{
		boolean onMenuItemClick(MenuItem item);
	}
}
