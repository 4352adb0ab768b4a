/*
 * A preference row that sets its title to condensed sans-serif and its summary to light sans-serif
 * each time its view is bound, and skips either view if the layout lacks it.
 */
package app.player;

import android.content.Context;
import android.graphics.Typeface;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

public class TypefacePreference extends Preference {
    public TypefacePreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TypefacePreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onBindView(View view) {
        // The base binding runs first, so the typefaces are applied on top of its text, and they
        // are set again on every bind because row views can be reused.
        super.onBindView(view);
        TextView titleView = view.findViewById(android.R.id.title);
        TextView summaryView = view.findViewById(android.R.id.summary);

        if (titleView != null) {
            titleView.setTypeface(Typeface.create("sans-serif-condensed", Typeface.NORMAL));
        }
        if (summaryView != null) {
            summaryView.setTypeface(Typeface.create("sans-serif-light", Typeface.NORMAL));
        }
    }
}
