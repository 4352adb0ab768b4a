/*
 * Adds a plain view of status-bar height to the top of the window's decor view, but only when the
 * window's flags ask for a translucent status bar. The view starts hidden, so callers must show
 * and colour it themselves.
 */
package app.player;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

/**
 * A view behind a translucent status bar that tints it. enabled is false when the window's
 * status bar is not translucent, and tintView is then null.
 */
public final class ActionBarTint
{
	public boolean translucent;
	public boolean enabled;
	public View tintView;
	
	public ActionBarTint(Activity activity)
	{
		Window window = activity.getWindow();
		
		enabled = (window.getAttributes().flags & WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS) != 0;
		
		if (enabled)
		{
			int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
			// getIdentifier returns 0 when the platform has no such dimension, and the tint view
			// then gets a height of 0.
			int height = id > 0 ? activity.getResources().getDimensionPixelSize(id) : 0;
			
			tintView = new View(activity);
			tintView.setVisibility(View.GONE);
			((ViewGroup)window.getDecorView()).addView(tintView,
					new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, height, Gravity.TOP));
		}
	}
}
