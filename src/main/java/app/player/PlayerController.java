/*
 * Drives a PlayerBase-based media player over a CyclicPlaylist and reports to PlaybackService
 * through its handler. play chooses a Uri for a track (local file, resolver or filePath fallback),
 * and onUriReady starts it. Player callbacks post code 4 on each state change and code 1 on
 * errors; on completion they either advance the queue or post code 3. The service is held through
 * a WeakReference that every call dereferences, so the controller expects the service to be alive.
 */
package app.player;

import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import java.io.File;
import java.lang.ref.WeakReference;

public final class PlayerController implements PlayerBase.PlayerCallback, UriListener {

    private static final byte[] encodedBytes = {127, 57, -49, -94, -20, 1, 5, -5, -3, 18, 0, -15, 21, -17, -2, 13, -1};

    private static int seed = 236;

    /**
     * The track whose Uri was last requested; play sets it before the Uri is ready, and stop
     * clears it.
     */
    Track currentTrack;

    private WeakReference<PlaybackService> contextRef;

    PlayerEventListener mediaPlayer;

    CyclicPlaylist playlist;

    final class PlayerEventListener extends PlayerBase
    {

        @Override
        public final boolean onError(MediaPlayer player, int what, int extra)
        {
            // Posts code 1 before PlayerBase handles the error; by MediaPlayer's contract, a false
            // return from onError makes it call onCompletion as well.
            PlayerController.this.contextRef.get().handler.sendEmptyMessage(1);
            return super.onError(player, what, extra);
        }

        @Override
        public final void onCompletion(MediaPlayer player)
        {
            // With an empty playlist the service leaves the foreground; otherwise the queue
            // advances as playNext decides.
            super.onCompletion(player);
            if(playlist.isEmpty())
            {
                contextRef.get().handler.sendEmptyMessage(3);
            } else
            {
                playNext();
            }
        }

        public PlayerEventListener()
        {
            // contextRef must already be set, which is why the controller's constructor assigns it
            // before building this listener.
            super(contextRef.get());
        }
    }


    public PlayerController(PlaybackService service)
    {
        contextRef = new WeakReference<PlaybackService>(service);
        mediaPlayer = new PlayerEventListener();
        playlist = new CyclicPlaylist();
        // Routes PlayerBase state changes to onPlaybackStateChanged below.
        mediaPlayer.callback = this;
    }

    @Override
    public final void onPlaybackStateChanged(PlayerBase.PlaybackState state)
    {
        PlaybackService service = contextRef.get();
        // Posts code 4 with the state as obj, so the service handles it on the handler's thread.
        service.handler.sendMessage(service.handler.obtainMessage(4, state));
    }

    @Override
    public final void onUriReady(Track track, Uri uri)
    {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(contextRef.get());
        // Decode the preference key from the byte table
        byte base = encodedBytes[10];
        int pos = 0;
        byte[] table = encodedBytes;
        int value = 97 - base * 2;
        int index = base * 3 + 4;
        int length;
        byte[] decoded = new byte[length = 14 - base * 3];
        if (table == null)
        {
            value = length + -value;
            index++;
        }
        while (true)
        {
            decoded[pos++] = (byte) value;
            if (pos == length)
            {
                break;
            }
            value += -table[index];
            index++;
        }
        preferences.getBoolean(new String(decoded, 0).intern(), false);
        try
        {
            // Any exception thrown by playUri posts code 1 (the error notice) instead of reaching
            // the resolver or play.
            mediaPlayer.playUri(uri, track.getHeaders());
        }
        catch(Exception e)
        {
            contextRef.get().handler.sendEmptyMessage(1);
        }
    }

    /**
     * Same key as the current track starts it again if paused or finished, and does nothing while
     * it plays. A new track stops the old one, enters LOADING, and plays the local file if it
     * exists. Otherwise it resolves through the source named by sourceName. Any failure falls back
     * to filePath parsed as a Uri, which may be null.
     */
    public final void play(Track track)
    {
        Track current = currentTrack;
        String key = track.key;
        boolean isSameTrack;
        if (current == null) {
            isSameTrack = false;
        } else {
            isSameTrack = TextUtils.equals(key, current.key);
        }

        // Keys are compared with TextUtils.equals, so two tracks with null keys count as the same
        // track.
        if(isSameTrack)
        {
            if(!mediaPlayer.isPlaying() && currentTrack != null)
            {
                mediaPlayer.start();
            }
        } else
        {
            mediaPlayer.stop();
            mediaPlayer.setState(PlayerBase.PlaybackState.LOADING);
            currentTrack = track;
            // MessageHandler has no case for code 2, so it has no effect there.
            contextRef.get().handler.sendEmptyMessage(2);
            if(new File(track.getFilePath()).exists())
            {
                // A local file skips resolution and calls onUriReady directly on this thread.
                onUriReady(track, track.getFileUri());
            } else
            {
                try
                {
                    if(track.sourceName == null)
                    {
                        // A missing sourceName goes straight to the filePath fallback.
                        throw new Exception();
                    }
                    // this is the UriListener that gets the resolved Uri; an exception from the
                    // lookup or the call takes the filePath fallback.
                    UrlResolver.findByName(track.sourceName).resolveLink(track, this);
                }
                catch(Exception e)
                {
                    onUriReady(track, track.filePath == null ? null : Uri.parse(track.filePath));
                }
            }
        }
    }

    public final void stop()
    {
        mediaPlayer.stop();
        currentTrack = null;
        // Code 3 is only queued here; the handler runs it later, by which time the playlist has
        // been cleared.
        contextRef.get().handler.sendEmptyMessage(3);
        playlist.clear();
    }

    public final void playNext()
    {
        if(!playlist.isEmpty())
        {
            CyclicPlaylist queue = playlist;
            Track track;
            if(queue.shuffled)
            {
                // Shuffle can pick the current track again, and play() then starts it again unless
                // it plays.
                queue.index = queue.random.nextInt(queue.size());
                track = queue.get(queue.index);
            } else
            {
                // In order, moveBy(1) steps to the next entry of the cyclic list.
                track = queue.moveBy(1);
            }
            play(track);
        }
    }

    public final void playPrevious()
    {
        if(!playlist.isEmpty())
        {
            CyclicPlaylist queue = playlist;
            Track track;
            if(queue.shuffled)
            {
                queue.index = queue.random.nextInt(queue.size());
                track = queue.get(queue.index);
            } else
            {
                track = queue.moveBy(-1);
            }
            play(track);
        }
    }

    public final void setPlaylist(QueueItem displayedSongs, int position, boolean shuffled)
    {
        // stop clears the old queue and current track first, so the new list replaces the old one
        // rather than being appended.
        stop();
        playlist.addAll(displayedSongs);
        // Stored one before the chosen position, because the unshuffled branch below steps forward
        // once: position 3 is stored as 2, then moveBy(1) is called. Shuffled mode ignores
        // position and picks a random index.
        playlist.index = position - 1;
        playlist.shuffled = shuffled;
        if(!playlist.isEmpty())
        {
            CyclicPlaylist queue = playlist;
            Track track;
            if(queue.shuffled)
            {
                queue.index = queue.random.nextInt(queue.size());
                track = queue.get(queue.index);
            } else
            {
                track = queue.moveBy(1);
            }
            play(track);
        }
    }

    public final void togglePlayback()
    {
        // start only runs when a track is current; toggling with no track does nothing.
        if(mediaPlayer.isPlaying())
        {
            mediaPlayer.pause();
        } else
        if(currentTrack != null)
        {
            mediaPlayer.start();
        }
    }
}
