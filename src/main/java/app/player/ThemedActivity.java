package app.player;

import android.os.Build;
import android.os.Bundle;


public abstract class ThemedActivity extends TabbedActivity {

    public ThemedActivity() {
    }

    @Override
    protected void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        // The tint is applied only on API 19 and above. 0 is View.VISIBLE.
        if (Build.VERSION.SDK_INT >= 19)
        {
            ActionBarTint actionbartint = new ActionBarTint(this);
            actionbartint.translucent = true;
            if (actionbartint.enabled) {
                actionbartint.tintView.setVisibility(0);
            }
            if (actionbartint.enabled) {
                actionbartint.tintView.setBackgroundResource(R.color.abs_background);
            }
        }
    }
}
