/*
 * Wraps one MediaPlayer and keeps two pieces of state: the PlaybackState reported to callback, and
 * a prepared flag that gates calls MediaPlayer only allows after preparation. playUri resets the
 * player and loads a source, onPrepared starts it, and completion, error, stop and pause move the
 * state. The MediaPlayerControl getters return 0 or false until the player is prepared. The
 * constructor registers this object for all MediaPlayer callbacks, and after release the
 * MediaPlayer must not be used again.
 */
package app.player;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.widget.MediaController;

import java.io.IOException;
import java.util.Map;

/**
 * Holds one MediaPlayer and reports its state to the callback. A Uri is prepared asynchronously
 * and starts as soon as it is prepared.
 */
public class PlayerBase implements MediaController.MediaPlayerControl, MediaPlayer.OnPreparedListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnBufferingUpdateListener {

    public enum PlaybackState {
        LOADING, PLAYING, PAUSED, STOPPED, ERROR
    }

    public interface PlayerCallback {
        void onPlaybackStateChanged(PlaybackState state);
    }

    PlayerCallback callback;
    MediaPlayer mediaPlayer;
    private Context context;
    private PlaybackState state = PlaybackState.STOPPED;
    // True from onPrepared until the player is stopped, fails or is released.
    private boolean prepared;
    /**
     * Percentage from 0 to 100, shown by MediaController through getBufferPercentage.
     */
    private int bufferPercent;

    public PlayerBase(Context context) {
        this.context = context;
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnErrorListener(this);
        mediaPlayer.setOnBufferingUpdateListener(this);
    }

    /** Starts loading uri with the given request headers. A failure is thrown to the caller. */
    public void playUri(Uri uri, Map headers) throws IOException {
        // The flag is cleared before reset so that no getter queries the player while it is
        // changing source.
        prepared = false;
        // reset returns a used player to the idle state, which setDataSource requires.
        mediaPlayer.reset();
        setState(PlaybackState.LOADING);
        try {
            mediaPlayer.setDataSource(context, uri, headers);
            bufferPercent = "file".equals(uri.getScheme()) ? 100 : 0;
            mediaPlayer.prepareAsync();
        } catch (IOException | RuntimeException e) {
            setState(PlaybackState.ERROR);
            throw e;
        }
    }

    @Override
    public void onPrepared(MediaPlayer player) {
        prepared = true;
        start();
    }

    @Override
    public void start() {
        // A start before preparation is ignored, not queued; onPrepared calls start again once the
        // player is ready.
        if (prepared) {
            mediaPlayer.start();
            setState(PlaybackState.PLAYING);
        }
    }

    @Override
    public void pause() {
        // Pausing only acts in the PLAYING state, so a pause while LOADING does nothing and
        // playback still begins when preparation ends.
        if (isPlaying()) {
            mediaPlayer.pause();
            setState(PlaybackState.PAUSED);
        }
    }

    /** Drops the current source; the player can take a new Uri afterwards. */
    public void stop() {
        prepared = false;
        mediaPlayer.reset();
        setState(PlaybackState.STOPPED);
    }

    /**
     * The state is left unchanged and no callback is sent.
     */
    public void release() {
        prepared = false;
        mediaPlayer.release();
    }

    @Override
    public void seekTo(int position) {
        if (prepared) {
            mediaPlayer.seekTo(position);
        }
    }

    @Override
    public void onCompletion(MediaPlayer player) {
        // prepared stays true, so a later start plays the completed source again from its
        // beginning.
        setState(PlaybackState.STOPPED);
    }

    @Override
    public boolean onError(MediaPlayer player, int what, int extra) {
        prepared = false;
        setState(PlaybackState.ERROR);
        // Returning true marks the error as handled, so MediaPlayer does not also call
        // onCompletion.
        return true;
    }

    @Override
    public void onBufferingUpdate(MediaPlayer player, int percent) {
        bufferPercent = percent;
    }

    /** Reports a new state to the callback. */
    public void setState(PlaybackState newState) {
        // Repeated states are dropped, so callback only hears actual changes.
        if (state == newState) {
            return;
        }
        state = newState;
        if (callback != null) {
            callback.onPlaybackStateChanged(newState);
        }
    }

    public boolean isPaused() {
        return state == PlaybackState.PAUSED;
    }

    public boolean isPrepared() {
        return prepared;
    }

    public boolean isLoading() {
        return state == PlaybackState.LOADING;
    }

    @Override
    public boolean isPlaying() {
        return state == PlaybackState.PLAYING;
    }

    @Override
    public int getDuration() {
        // Values are in milliseconds, as MediaPlayer reports them.
        return prepared ? mediaPlayer.getDuration() : 0;
    }

    @Override
    public int getCurrentPosition() {
        return prepared ? mediaPlayer.getCurrentPosition() : 0;
    }

    @Override
    public int getBufferPercentage() {
        return bufferPercent;
    }

    @Override
    public boolean canPause() {
        return prepared;
    }

    @Override
    public boolean canSeekBackward() {
        return prepared;
    }

    @Override
    public boolean canSeekForward() {
        return prepared;
    }

    @Override
    public int getAudioSessionId() {
        return mediaPlayer.getAudioSessionId();
    }
}
