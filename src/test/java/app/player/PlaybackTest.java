/*
 * Robolectric tests of playback started from library rows, the player bar, notification buttons
 * and intents sent straight to PlaybackService. setUp makes three empty mp3 files in a cache
 * folder and points the download folder preference at it. It also makes every MediaPlayer report a
 * 60 s track that is ready after 100 ms, runs AsyncTasks inline, binds the service and opens pager
 * page 2, whose adapter lists the three tracks. Tests act and then move the main looper clock
 * forward. They read results from the history of state broadcasts, from the player and from the
 * NotificationManager shadow.
 */
package app.player;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import app.player.PlayerBase.PlaybackState;

/** Playback: list taps, the player bar, the notification, start intents; Play from here / all / Shuffle. */
@RunWith(RobolectricTestRunner.class)
public class PlaybackTest {
    Application app;
    PlaybackService service;
    PlayerService player;
    ContextProvider screen;
    LibraryFragment page;
    PlayerControlView bar;
    /**
     * The adapter's own list, in row order. Row positions, queue indices and track lookups all
     * refer to this order.
     */
    List<Track> tracks;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        File folder = new File(app.getCacheDir(), "music");
        folder.mkdirs();
        // The files stay empty, because the MediaPlayer shadow supplies every duration and
        // preparing time, so file content never matters.
        for (String name : new String[] { "Alpha - One.mp3", "Beta - Two.mp3", "Gamma - Three.mp3" })
            new File(folder, name).createNewFile();
        // commit() writes the preference synchronously, so the folder is stored before the
        // activity is built and page 2 lists its three files.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("download_folder_pref", folder.getPath()).commit();
        // Every file plays for 60 s after 100 ms of preparing.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new MediaInfo(60000, 100));
        // Runs AsyncTask background work at once on the calling thread, so no test has to wait on
        // another thread.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);

        // The host's part: the service the screen starts and binds hands its binder over.
        MusicServiceHolder.service = null;
        // The returned instance is kept so that send() can call onStartCommand on it directly.
        service = Host.bind(PlaybackService.class);
        screen = Robolectric.buildActivity(ContextProvider.class).setup().get();
        TabPager pager = screen.findViewById(R.id.pagerView);
        // Selecting page 2 and idling makes the pager create that fragment, so findFragment can
        // return it.
        pager.setCurrentItem(2);
        Host.idle();
        page = (LibraryFragment) FragmentLookup.findFragment(screen, pager, 2);
        tracks = page.adapter.items;
        // Read after the activity is set up, since the holder is cleared just before and is filled
        // only once the service hands over its binder.
        player = MusicServiceHolder.service;
        bar = screen.findViewById(R.id.playerControls);
    }


    static void idleFor(int ms) {
        // Runs every main-looper task that falls due within the given time. For example, 1000 ms
        // covers the 100 ms of preparing with room to spare.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** States the service broadcast so far, read from the broadcasts' one extra. */
    List<PlaybackState> states() {
        // The broadcast record is never cleared during a test, so this list holds every state
        // since setUp, oldest first. It takes the first extra key it finds.
        List<PlaybackState> states = new ArrayList<>();
        for (Intent intent : shadowOf(app).getBroadcastIntents())
            if (PlaybackService.ACTION_STATE_CHANGED.equals(intent.getAction())) {
                Bundle extras = intent.getExtras();
                states.add((PlaybackState) extras.get(extras.keySet().iterator().next()));
            }
        return states;
    }

    PlaybackState state() {
        List<PlaybackState> states = states();
        // Throws IndexOutOfBoundsException if no state broadcast has been sent yet.
        return states.get(states.size() - 1);
    }

    String current() throws Exception {
        return player.getCurrentTrack().getLookupName();
    }

    Notification notification(int id) {
        // Id 1 holds the playback notification and id 2 the error notification. The method returns
        // null once a notification is cancelled.
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(id);
    }

    List<String> actions(Notification notification) {
        List<String> titles = new ArrayList<>();
        for (Notification.Action action : notification.actions) titles.add(action.title.toString());
        return titles;
    }

    List<String> strings(int... ids) {
        List<String> strings = new ArrayList<>();
        for (int id : ids) strings.add(app.getString(id));
        return strings;
    }

    /** Taps the notification button titled by the string id; the service gets its intent. */
    void tapAction(int title) {
        // The button's pending intent must target PlaybackService. Only its action is passed on to
        // onStartCommand; any extras it carries are not.
        for (Notification.Action action : notification(1).actions)
            if (action.title.toString().equals(app.getString(title))) {
                assertTrue(shadowOf(action.actionIntent).isServiceIntent());
                Intent intent = shadowOf(action.actionIntent).getSavedIntent();
                assertEquals(PlaybackService.class.getName(), intent.getComponent().getClassName());
                send(intent.getAction());
                return;
            }
        fail("no action " + app.getString(title));
    }

    void send(String action) {
        // Passes flags 0 and start id 1, then idles, so the service's reaction is complete before
        // the caller checks it.
        service.onStartCommand(new Intent(action), 0, 1);
        Host.idle();
    }

    void tapRow(int row) {
        // Passes the row as both position and id. The one second of idling that follows covers the
        // 100 ms of preparing.
        page.listView.performItemClick(null, row, row);
        idleFor(1000);
    }

    void click(int id) {
        bar.findViewById(id).performClick();
        idleFor(1000);
    }

    @Test
    public void tappingAListedTrackPlaysPausesAndResumesIt() throws Exception {
        assertEquals(3, tracks.size());
        assertEquals(View.GONE, bar.getVisibility());

        page.listView.performItemClick(null, 0, 0);
        // 50 ms is less than the 100 ms of preparing, so only LOADING can have been broadcast and
        // the player is not prepared yet.
        idleFor(50);
        assertEquals(Arrays.asList(PlaybackState.LOADING), states());
        assertTrue(player.isLoading());
        assertFalse(player.isPrepared());
        idleFor(1000);

        assertEquals(Arrays.asList(PlaybackState.LOADING, PlaybackState.PLAYING), states());
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertEquals(tracks.get(0).getLookupName(), ((TextView) bar.findViewById(R.id.textTitle)).getText().toString());
        assertEquals(tracks.get(0).getLookupName(), notification(1).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // A single track has no queue: pause and stop, no previous / next.
        assertEquals(strings(R.string.pause, R.string.stop), actions(notification(1)));
        assertEquals(View.GONE, bar.findViewById(R.id.nextButton).getVisibility());

        // Tapping the row that is already playing toggles it: the first tap pauses and the second
        // resumes, and the current track stays the same.
        tapRow(0);
        assertEquals(PlaybackState.PAUSED, state());
        assertEquals(strings(R.string.play, R.string.stop), actions(notification(1)));
        tapRow(0);
        assertEquals(PlaybackState.PLAYING, state());
        assertEquals(tracks.get(0).getLookupName(), current());
    }

    @Test
    public void playAllShuffleAndPlayFromHereQueueTheList() throws Exception {
        // Play all queues all three tracks in list order, starts at the first track and leaves the
        // queue unshuffled.
        assertTrue(page.onOptionsItemSelected(new RoboMenuItem(R.id.itemPlayAll)));
        idleFor(1000);
        assertEquals(tracks.get(0).getLookupName(), current());
        assertEquals(3, service.player.playlist.size());
        assertFalse(service.player.playlist.shuffled);

        // Opens the row popup for position 1, anchored to a detached view. "Play from here" starts
        // at row 1, and the rest of the list follows it, so next leads to row 2.
        SongPopupMenu menu = new SongPopupMenu(page, page.adapter.items, 1, new View(screen));
        menu.onMenuItemClick(menu.menu.findItem(R.id.itemPlayFrom));
        idleFor(1000);
        assertEquals(tracks.get(1).getLookupName(), current());
        assertEquals(PlaybackState.PLAYING, state());
        send(PlaybackService.ACTION_NEXT);
        assertEquals(tracks.get(2).getLookupName(), current());

        // The shuffled order is random, so the test checks only the flag, the queue size and that
        // the current track is one of the three.
        assertTrue(page.onOptionsItemSelected(new RoboMenuItem(R.id.itemShuffle)));
        idleFor(1000);
        assertTrue(service.player.playlist.shuffled);
        assertEquals(3, service.player.playlist.size());
        assertTrue(tracks.contains(player.getCurrentTrack()));
        assertEquals(PlaybackState.PLAYING, state());
    }

    @Test
    public void playerBarControlsActOnThePlayer() throws Exception {
        // Detached, the bar is left as it was; attached again, it follows the player.
        ViewGroup parent = (ViewGroup) bar.getParent();
        parent.removeView(bar);
        player.playAll(page.adapter.items, false);
        idleFor(1000);
        assertEquals(View.GONE, bar.findViewById(R.id.textTitle).getVisibility());
        // When the bar is attached again, it must catch up to the track that is already playing,
        // within the one second that follows.
        parent.addView(bar);
        idleFor(1000);
        assertEquals(tracks.get(0).getLookupName(), ((TextView) bar.findViewById(R.id.textTitle)).getText().toString());
        SeekBar seekBar = bar.findViewById(R.id.seekBar);
        assertEquals(View.VISIBLE, bar.findViewById(R.id.nextButton).getVisibility());
        // The maximum equals the 60000 ms that the MediaInfo provider gives every file.
        assertEquals(60000, seekBar.getMax());
        // A local file counts as wholly buffered.
        assertEquals(60000, seekBar.getSecondaryProgress());
        assertTrue(((android.widget.ToggleButton) bar.findViewById(R.id.playButton)).isChecked());

        // The same play button pauses and resumes. With a queue of three, next moves to row 1 and
        // previous moves back to row 0.
        click(R.id.playButton);
        assertEquals(PlaybackState.PAUSED, state());
        click(R.id.playButton);
        assertEquals(PlaybackState.PLAYING, state());
        click(R.id.nextButton);
        assertEquals(tracks.get(1).getLookupName(), current());
        click(R.id.prevButton);
        assertEquals(tracks.get(0).getLookupName(), current());

        // The seek bar follows the position and seeks when moved.
        idleFor(2000);
        // After 2 s of playing, the progress must be at least 1000, but it may lag behind the
        // player's position and never run ahead of it.
        assertTrue(seekBar.getProgress() >= 1000 && seekBar.getProgress() <= player.getCurrentPosition());
        // Calling the listener with fromUser true acts as a drag to 10 s. The 1 s window allows
        // for playback that continues while the test idles.
        bar.onProgressChanged(seekBar, 10000, true);
        Host.idle();
        assertTrue(player.getCurrentPosition() >= 10000 && player.getCurrentPosition() < 11000);

        // Fast-forward seeks 15 s at once and again while held; rewind goes back 5 s.
        View ff = bar.findViewById(R.id.ffButton);
        // On press, one step is taken at once: 10 s plus 15 s gives a position between 25 and 26
        // s.
        long now = SystemClock.uptimeMillis();
        ff.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, 0, 0));
        Host.idle();
        assertTrue(player.getCurrentPosition() >= 25000 && player.getCurrentPosition() < 26000);
        // Holding for 500 ms adds at least one more 15 s step, so the position reaches 40 s or
        // more before release.
        idleFor(500);
        ff.dispatchTouchEvent(MotionEvent.obtain(now, now + 500, MotionEvent.ACTION_UP, 0, 0, 0));
        int held = player.getCurrentPosition();
        assertTrue(held >= 40000);
        // After release the steps stop, so one second of playing moves the position less than 2 s
        // past the value read at release.
        idleFor(1000);
        assertTrue(player.getCurrentPosition() < held + 2000);
        View rew = bar.findViewById(R.id.rewButton);
        // A press and a release at the same moment give a single 5 s step back, which leaves the
        // position below the value read at release.
        rew.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, 0, 0));
        rew.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 0, 0, 0));
        Host.idle();
        assertTrue(player.getCurrentPosition() < held);

        // Stopping clears the current track, cancels the notification and hides the bar's title.
        click(R.id.stopButton);
        assertEquals(PlaybackState.STOPPED, state());
        assertNull(player.getCurrentTrack());
        assertNull(notification(1));
        assertEquals(View.GONE, bar.findViewById(R.id.textTitle).getVisibility());
    }

    @Test
    public void notificationActionsStartIntentsAndCallsActOnThePlayer() throws Exception {
        player.playAll(page.adapter.items, false);
        idleFor(1000);
        // With a queue, the notification offers pause, previous and next. A single track offers
        // pause and stop instead.
        assertEquals(strings(R.string.pause, R.string.previous, R.string.next), actions(notification(1)));

        tapAction(R.string.pause);
        assertEquals(PlaybackState.PAUSED, state());
        tapAction(R.string.play);
        assertEquals(PlaybackState.PLAYING, state());
        tapAction(R.string.next);
        idleFor(1000);
        assertEquals(tracks.get(1).getLookupName(), current());
        tapAction(R.string.previous);
        idleFor(1000);
        assertEquals(tracks.get(0).getLookupName(), current());

        send(PlaybackService.ACTION_TOGGLE);
        assertEquals(PlaybackState.PAUSED, state());
        send(PlaybackService.ACTION_TOGGLE);
        assertEquals(PlaybackState.PLAYING, state());
        send(PlaybackService.ACTION_PAUSE);
        assertEquals(PlaybackState.PAUSED, state());
        send(PlaybackService.ACTION_RESUME);
        assertEquals(PlaybackState.PLAYING, state());
        // Previous from the first track goes to the last track, index 2, so the queue wraps
        // around.
        send(PlaybackService.ACTION_PREVIOUS);
        idleFor(1000);
        assertEquals(tracks.get(2).getLookupName(), current());

        // A ringing call pauses; the end of the call does not resume.
        TelephonyManager phone = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        // The ringing state must reach the service and pause playback. Setting the state back to
        // idle afterwards leaves it paused.
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING, "1");
        Host.idle();
        assertEquals(PlaybackState.PAUSED, state());
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE, "1");
        Host.idle();
        assertEquals(PlaybackState.PAUSED, state());

        send(PlaybackService.ACTION_STOP);
        assertEquals(PlaybackState.STOPPED, state());
        assertNull(player.getCurrentTrack());
        assertNull(notification(1));
        // Resume needs a current track.
        send(PlaybackService.ACTION_RESUME);
        // A stopped player has no current track, so resume leaves the state at STOPPED.
        assertEquals(PlaybackState.STOPPED, state());
    }

    @Test
    public void theEndOfATrackPlaysTheNextQueuedOneOrStops() throws Exception {
        tapRow(0);
        // One track with no queue: when its 60 s end, the state becomes STOPPED, yet that track
        // stays current.
        idleFor(60000);
        assertEquals(PlaybackState.STOPPED, state());
        assertEquals(tracks.get(0).getLookupName(), current());
        // The notification stays, offering play again.
        assertEquals(strings(R.string.play, R.string.stop), actions(notification(1)));
        assertFalse(player.isPlaying());

        player.playAll(page.adapter.items, false);
        idleFor(1000);
        // In a queue of three, the end of the first track starts the second.
        idleFor(60000);
        assertEquals(tracks.get(1).getLookupName(), current());
        assertEquals(PlaybackState.PLAYING, state());

        // A queue of one plays its track again.
        QueueItem one = new QueueItem();
        // A queue holding one track. After 61 s, which covers the preparing and the whole track,
        // the same track is playing again from its start, below 2 s.
        one.add(tracks.get(2));
        player.playAll(one, false);
        idleFor(61000);
        assertEquals(tracks.get(2).getLookupName(), current());
        assertEquals(PlaybackState.PLAYING, state());
        assertTrue(player.getCurrentPosition() < 2000);
    }

    @Test
    public void aTrackThatFailsToPlayGivesTheErrorNotification() throws Exception {
        // Refused at once by the player.
        ShadowMediaPlayer.setMediaInfoProvider(source -> null);
        // A null MediaInfo makes the player refuse the file, so the state reaches ERROR without
        // the test having to wait for preparing.
        tapRow(0);
        assertEquals(PlaybackState.ERROR, state());
        Notification error = notification(2);
        assertEquals(app.getString(R.string.play_error_notification), error.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals(tracks.get(0).getLookupName(), error.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(R.drawable.icon, error.getSmallIcon().getResId());
        ((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();

        // Failing while it plays.
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            MediaInfo info = new MediaInfo(60000, 100);
            // The error fires 1000 ms into playback. The what and extra values are passed through
            // as given.
            info.scheduleErrorAtOffset(1000, 1, 0);
            return info;
        });
        tapRow(1);
        // 2 s covers the 100 ms of preparing plus the 1 s offset of the error. After it, the
        // player is no longer prepared.
        idleFor(2000);
        assertEquals(PlaybackState.ERROR, state());
        assertEquals(tracks.get(1).getLookupName(), notification(2).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertFalse(player.isPrepared());
        // A new track plays after the error.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new MediaInfo(60000, 100));
        // The provider is reset to a working file, so the tap must reach PLAYING again after the
        // error.
        tapRow(2);
        assertEquals(PlaybackState.PLAYING, state());
    }
}
