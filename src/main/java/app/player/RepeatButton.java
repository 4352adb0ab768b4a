/*
 * A Button that fires onRepeat at once on touch down, then every REPEAT_INTERVAL ms through a
 * Runnable that posts itself on the view's queue. It stops when the finger lifts, the gesture is
 * cancelled or the view is detached. Every event still reaches super, so normal click handling
 * also runs.
 */
package app.player;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Button;

/**
 * Button that calls onRepeat when pressed and again at a fixed interval for as long as it is held.
 */
public class RepeatButton extends Button {

    public interface OnRepeatListener {
        void onRepeat(RepeatButton btn);
    }

    /**
     * Interval in milliseconds: holding for one second fires at 0, 400 and 800 ms, three calls in
     * all.
     */
    private static final int REPEAT_INTERVAL = 400;

    private OnRepeatListener listener;

    private final Runnable repeater = new Runnable() {
        @Override
        public void run() {
            if (listener != null) {
                listener.onRepeat(RepeatButton.this);
            }
            // The Runnable reposts itself even with no listener, until one of the removeCallbacks
            // calls stops it.
            postDelayed(this, REPEAT_INTERVAL);
        }
    };

    public RepeatButton(Context context) {
        super(context);
    }

    public RepeatButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RepeatButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnRepeatListener(OnRepeatListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Removing first ensures a second ACTION_DOWN never runs two loops at once, which
                // would double the rate.
                removeCallbacks(repeater);
                if (isEnabled()) {
                    // Running directly gives the first call right away, without waiting one
                    // interval.
                    repeater.run();
                }
                break;
            // Only these events stop the repeat; moving the finger off the button does not.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                removeCallbacks(repeater);
                break;
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Without this, the self-posting Runnable would keep running after the view leaves the
        // window.
        removeCallbacks(repeater);
        super.onDetachedFromWindow();
    }
}
