package app.player;

import android.os.Build;
import android.os.Bundle;
import android.view.View;


/**
 * Base activity that, after TabbedActivity setup on API 19 and above, makes an ActionBarTint
 * translucent and, when the tint is enabled, shows its view with the abs_background color.
 */
public abstract class ThemedActivity extends TabbedActivity {

    public ThemedActivity() {
    }

    @Override
    protected void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        // The tint is applied only on API 19 and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
        {
            ActionBarTint tint = new ActionBarTint(this);
            tint.translucent = true;
            // The tint view is used only when the tint reports itself enabled.
            if (tint.enabled) {
                tint.tintView.setVisibility(View.VISIBLE);
            }
            if (tint.enabled) {
                tint.tintView.setBackgroundResource(R.color.abs_background);
            }
        }
    }
}
