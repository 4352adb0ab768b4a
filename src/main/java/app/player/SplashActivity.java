/*
 * Shows the splash layout, starts ContextProvider right away and then finishes itself, so going
 * back does not return to the splash screen.
 */
package app.player;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;


public class SplashActivity extends Activity
{
	/**
	 * Create the activity
	 * 
	 * @param savedInstanceState the saved state
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.splash);
		
		startActivity(new Intent(this, ContextProvider.class));
		
		finish();
	}
}
