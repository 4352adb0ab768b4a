package app.player;

import android.content.Context;
import android.os.Handler;
import android.os.RemoteException;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;


import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Player control view
 * 
 */
public class PlayerControlView extends FrameLayout implements
        View.OnClickListener, RepeatButton.OnRepeatListener, SeekBar.OnSeekBarChangeListener,
        Animation.AnimationListener {
    // Seek steps in milliseconds
    private static final int FAST_FORWARD_INTERVAL = 15000;
    /**
     * onRepeat fires again for as long as a button is held, so each repeat moves 15 s forward or 5
     * s back.
     */
    private static final int REWIND_INTERVAL = 5000;

    // Player
    PlayerService player;

    /**
     * Started in the constructor and on attach; stopped while the user drags the seek bar and
     * while the view is detached. Its Handler is bound to the thread that builds the view.
     */
    private ProgressUpdater progressUpdater = new ProgressUpdater();
    /**
     * When true, every user move of the bar seeks at once. When false, only the final position is
     * sought when the drag ends.
     */
    private boolean liveSeek = true;

    // View objects
    ToggleButton playButton;
    private Button stopButton;
    Button prevButton;
    Button nextButton;
    RepeatButton ffButton;
    RepeatButton rewButton;
    SeekBar seekBar;
    TextView titleText;
    TextView positionText;
    TextView durationText;

    // Current track
    Track track;

    // Animation flags
    private boolean hiding = true;

    /**
     * Create the view hierarchy
     * 
     * @param context
     *            The context
     * @param attrs
     *            Attributes
     * @param defStyle
     *            Default style to apply
     */
    public PlayerControlView(Context context, AttributeSet attrs, int defStyle) {
        // The updater posts its first run during construction. Until setPlayer is called, run()
        // fails on the null player, falls into its catch and retries one second later.
        super(context, attrs, defStyle);

        // Inflate view from XML
        LayoutInflater.from(context).inflate(R.layout.player_controls, this);

        // Find objects
        playButton = findViewById(R.id.playButton);
        stopButton = findViewById(R.id.stopButton);
        prevButton = findViewById(R.id.prevButton);
        nextButton = findViewById(R.id.nextButton);
        ffButton = findViewById(R.id.ffButton);
        rewButton = findViewById(R.id.rewButton);
        seekBar = findViewById(R.id.seekBar);
        titleText = findViewById(R.id.textTitle);
        positionText = findViewById(R.id.textPosition);
        durationText = findViewById(R.id.textDuration);

        // Set listeners
        playButton.setOnClickListener(this);
        stopButton.setOnClickListener(this);
        prevButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        rewButton.setOnRepeatListener(this);
        ffButton.setOnRepeatListener(this);
        seekBar.setOnSeekBarChangeListener(this);

        // Start progress updater
        progressUpdater.start();
    }

    /**
     * Create the view hierarchy
     * 
     * @param context
     *            The context
     * @param attrs
     *            Attributes
     */
    public PlayerControlView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Create the view hierarchy
     * 
     * @param context
     *            The context
     */
    public PlayerControlView(Context context) {
        this(context, null);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        progressUpdater.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        progressUpdater.stop();
        super.onDetachedFromWindow();
    }

    // View.OnClickListener
    /**
     * Control button was clicked
     * 
     * @param v
     *            The view
     */
    @Override
    public void onClick(View v) {
        // Any failure from the service, including a player not yet set, is swallowed. The display
        // is still refreshed below so it shows the real state.
        try {
            switch (v.getId()) {
                case R.id.playButton:
                    // Play/pause
                    player.togglePlayback();
                    break;
                case R.id.stopButton:
                    // Stop playback
                    player.stop();
                    break;
                case R.id.prevButton:
                    // Previous track
                    player.playPrevious();
                    break;
                case R.id.nextButton:
                    // Next track
                    player.playNext();
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            // Exception
        }

        // Update progress
        progressUpdater.requestUpdate();
    }

    /**
     * Repeat button was triggered
     * 
     * @param btn
     *            Button that triggered the repeat
     */
    @Override
    public final void onRepeat(RepeatButton btn) {
        // Seek failures are swallowed like click failures. The refresh below still runs.
        try {
            // Fast forward or rewind the playback
            switch (btn.getId()) {
                case R.id.ffButton:
                    this.seekBy(FAST_FORWARD_INTERVAL);
                    break;
                case R.id.rewButton:
                    this.seekBy(-REWIND_INTERVAL);
                    break;
            }
        } catch (Exception e) {
            // Service went away?
        }

        // Update progress
        progressUpdater.requestUpdate();
    }

    // SeekBar.OnSeekBarChangeListener
    /**
     * Seek bar position changed
     * 
     * @param seekBar
     *            The seek bar that changed
     * @param progress
     *            Progress into
     * @param fromUser
     *            User changed the position?
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only care about user changes
        if (!fromUser)
            return;

        // Seek to position (if live seek)
        if (liveSeek) {
            // Seek on every user change while live seeking. The position text below is updated
            // either way.
            try {
                player.seekTo(progress); // Update the position
            }
            catch (Exception e) {
                // Exception changing the position
            }
        }
        // Update the position
        positionText.setText(DurationFormatter.formatDuration(progress));
    }

    /**
     * User started tracking
     * 
     * @param seekBar
     *            The seek bar that changed
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Stop progress updating when the user is changing it
        progressUpdater.stop();
    }

    /**
     * User stopped tracking
     * 
     * @param seekBar
     *            The seek bar that changed
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Seek to changed position (if not live seek)
        final int progress = seekBar.getProgress();
        // Without live seek, this is the only place a drag reaches the player.
        if (!liveSeek) {
            try {
                player.seekTo(progress);
            }
            catch (Exception e) {
                // Exception changing the position
            }
        }

        // Start timer again
        progressUpdater.start();
    }

    // Animation.AnimationListener
    /**
     * Animation ended
     * 
     * @param animation
     *            The animation object
     */
    @Override
    public final void onAnimationEnd(Animation animation) {
        // Check whether to hide or not
        if (!hiding)
            return;

        // Hide when animation is done
        setVisibility(View.GONE);
    }

    /**
     * Animation started
     * 
     * @param animation
     *            The animation object
     */
    @Override
    public void onAnimationStart(Animation animation) {
        // Not used
    }

    // Animation.AnimationListener
    /**
     * Animation repeated
     * 
     * @param animation
     *            The animation object
     */
    @Override
    public void onAnimationRepeat(Animation animation) {
        // Not used
    }

    /**
     * Seek by offset relative to the position in the current stream
     * 
     * @param offset
     *            Offset (may be negative)
     */
    private void seekBy(int offset) throws RemoteException {
        // Only seek while playing
        if (!player.isPlaying()) 
            return;

        // The offset is not clamped here. At position 3000 with rewind, seekTo receives -2000.
        int position = player.getCurrentPosition();
        player.seekTo(position + offset);
    }

    /**
     * Update progress display
     */
    final class ProgressUpdater implements Runnable {
        private Handler handler = new Handler();
        private AtomicBoolean running = new AtomicBoolean(false);

        /**
         * Runs on the view's handler and reschedules itself only while running is set. The delay
         * lines the next tick up with the next whole second of playback: pos 12345 gives 1000 -
         * 345 = 655 ms.
         */
        @Override
        public final synchronized void run() {
            // Declared outside the try so the reschedule delay can use it. Any failure resets it
            // to 0, giving a plain one-second wait.
            int pos = 0;
            try {
                // Get player information
                Track curTrack = player.getCurrentTrack();
                int bufferProgress = player.getBufferPercentage();
                boolean isLoading = player.isLoading();
                boolean isPlaying = player.isPlaying();
                boolean hasQueue = player.hasQueue();
                boolean isPrepared = player.isPrepared();

                // Get progress information
                int max = 0;
                int buffered = 0;
                // A prepared player uses the duration as the bar range. While loading, the range is
                // 0..100 for buffer progress alone. Otherwise everything stays 0.
                if (isPrepared) {
                    max = player.getDuration();
                    pos = player.getCurrentPosition();
                    buffered = bufferProgress * max / 100;
                }
                else if (isLoading) {
                    max = 100;
                    buffered = bufferProgress;
                }

                // Update views
                playButton.setEnabled(isPrepared);
                rewButton.setEnabled(isPrepared);
                ffButton.setEnabled(isPrepared);
                seekBar.setEnabled(isPrepared);
                // Previous and next are shown only with a queue.
                prevButton.setVisibility(hasQueue ? View.VISIBLE : View.GONE);
                nextButton.setVisibility(hasQueue ? View.VISIBLE : View.GONE);
                playButton.setChecked(isPrepared && isPlaying);
                positionText.setText(DurationFormatter.formatDuration(pos));
                durationText.setText(DurationFormatter.formatDuration(max));
                seekBar.setMax(max);
                seekBar.setProgress(pos);
                seekBar.setSecondaryProgress(buffered);

                // Update title if this is a new track
                if (curTrack != null) {
                    // The title is rewritten only when the track differs from the one stored on
                    // the last tick, so the marquee is not reset every second.
                    if (!curTrack.equals(track)) {
                        titleText.setText(curTrack.getLookupName());
                        titleText.setSelected(true); // Trigger marquee
                        // Show title view again if it was empty
                        titleText.setVisibility(View.VISIBLE);
                    }
                }
                else {
                    // Empty - hide view to give maximum space
                    // for playlist switch button
                    titleText.setVisibility(View.GONE);
                }
                // Store track object
                track = curTrack;
            }
            catch (Exception e) {
                // Player exception
                pos = 0;
            }

            // Queue update again if running
            if (isRunning())
                handler.postDelayed(this, 1000 - (pos % 1000));
        }

        /**
         * Removing first keeps a pending run from doubling the loop. When stopped, this gives one
         * refresh that does not reschedule.
         */
        public final synchronized void requestUpdate() {
            handler.removeCallbacks(this);
            handler.post(this);
        }

        private synchronized boolean isRunning() {
            return running.get();
        }

        /**
         * Calling start again while running does nothing, so at most one loop is queued.
         */
        public final synchronized void start() {
            if (isRunning())
                return;
            
            running.set(true);
            handler.post(this);
        }

        /**
         * Clears the flag and drops any queued tick. A run already executing sees the flag and
         * does not repost.
         */
        public final synchronized void stop() {
            running.set(false);
            handler.removeCallbacks(this);
        }
    }

    /**
     * Set track player
     * 
     * @param player
     *            The player
     */
    public void setPlayer(PlayerService player) {
        // Must be set before any control is used. Until then every player call throws and is
        // swallowed.
        this.player = player;
    }

    /**
     * Toggle visibility of the controller
     */
    public final void toggleVisibility() {
        // Hide if we are currently visible
        hiding = (getVisibility() == View.VISIBLE);

        // Load animation
        Context context = getContext();
        // Direction comes from the current visibility: visible means hide, anything else means
        // show.
        Animation anim = AnimationUtils.loadAnimation(context, hiding ?
                R.anim.player_hide : R.anim.player_show);
        // The view is forced visible before starting, so both directions animate on screen.
        // onAnimationEnd then sets GONE only when hiding.
        anim.setDuration(500);
        anim.setAnimationListener(this);

        // Keep the view visible while animating
        setVisibility(View.VISIBLE);

        // Start animation
        startAnimation(anim);
    }

}
