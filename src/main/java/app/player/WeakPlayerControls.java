/*
 * Exposes playback control through the PlayerService binder interface by forwarding each call to
 * the PlaybackService's PlayerController or its mediaPlayer. The service is reached through a
 * WeakReference, so this stub does not keep it reachable, and each method calls get() again
 * without a null check, so the service has to outlive any call. Queue calls go to the controller's
 * playlist and setPlaylist, transport and status calls go to mediaPlayer, and the two key checks
 * compare against currentTrack.
 */
package app.player;

import android.text.TextUtils;

import java.lang.ref.WeakReference;

// Binder stub that forwards every call to the service's player, holding the service only weakly.
public final class WeakPlayerControls extends PlayerService.Stub {

  private WeakReference<PlaybackService> playerRef;

  public WeakPlayerControls(final PlaybackService service) {
    this.playerRef = new WeakReference<>(service);
  }

  @Override
  public final void playTrack(final Track track) {
    playerRef.get().player.play(track);
  }
  
  @Override
  public final void pause() {
    playerRef.get().player.mediaPlayer.pause();
  }
  
  @Override
  public final void seekTo(final int position) {
    this.playerRef.get().player.mediaPlayer.seekTo(position);
  }
  
  @Override
  public final void resume() {
    PlayerController player = this.playerRef.get().player;
    // start() is skipped while currentTrack is null, so resume has no effect until a track has
    // been set.
    if ( player.currentTrack != null) {
      player.mediaPlayer.start();
    }
  }
  
  @Override
  public final void stop() {
    this.playerRef.get().player.stop();
  }
  
  @Override
  public final void togglePlayback() {
    this.playerRef.get().player.togglePlayback();
  }
  
  @Override
  public final Track getCurrentTrack() {
    return playerRef.get().player.currentTrack;
  }
  
  @Override
  public final boolean isCurrentTrack(final String key) {
    boolean out = false;
    final PlayerController player = this.playerRef.get().player;
    // TextUtils.equals treats two nulls as equal, but currentTrack is checked first, so a null key
    // matches only a current track whose key is also null.
    if( player.currentTrack != null && TextUtils.equals(key, player.currentTrack.key) ) {
      out = true;
    }
    return out;
  }
  
  @Override
  public final boolean isActiveTrack(final String key) {
    boolean out = false;
    PlayerController player = this.playerRef.get().player;
    if( player.currentTrack != null && TextUtils.equals(key, player.currentTrack.key) ) {
      // The result is the negation of isPaused(). It is false whenever there is no current track
      // or the key differs.
      out = !player.mediaPlayer.isPaused();
    }
    return out;
  }
  
  @Override
  public final void clearQueue() {
    // Only the playlist is cleared here; this method leaves currentTrack as it is.
    playerRef.get().player.playlist.clear();
  }
  
  @Override
  public final void playAll(final QueueItem item, final boolean shuffle) {
    // Same as playFrom with index 0.
    this.playerRef.get().player.setPlaylist(item, 0, shuffle);
  }
  
  @Override
  public final void playFrom(final QueueItem item, final int position, final boolean shuffle) {
    // position goes to setPlaylist as given, with no range check here.
    playerRef.get().player.setPlaylist(item, position, shuffle);
  }
  
  @Override
  public final void playNext() {
    playerRef.get().player.playNext();
  }
  
  @Override
  public final void playPrevious() {
    playerRef.get().player.playPrevious();
  }
  
  @Override
  public final boolean hasQueue() {
    // True when the playlist holds at least one item, whether or not a track is set.
    return !playerRef.get().player.playlist.isEmpty();
  }
  
  @Override
  public final boolean canPause() {
    // This and the status queries below return the mediaPlayer's answer unchanged, with no check
    // on currentTrack.
    return playerRef.get().player.mediaPlayer.canPause();
  }
  
  @Override
  public final boolean canSeekBackward() {
    return playerRef.get().player.mediaPlayer.canSeekBackward();
  }
  
  @Override
  public final boolean canSeekForward() {
    return playerRef.get().player.mediaPlayer.canSeekForward();
  }
  
  @Override
  public final int getBufferPercentage() {
    return playerRef.get().player.mediaPlayer.getBufferPercentage();
  }
  
  @Override
  public final int getCurrentPosition() {
    return playerRef.get().player.mediaPlayer.getCurrentPosition();
  }
  
  @Override
  public final int getDuration() {
    return playerRef.get().player.mediaPlayer.getDuration();
  }
  
  @Override
  public final boolean isLoading() {
    return playerRef.get().player.mediaPlayer.isLoading();
  }
  
  @Override
  public final boolean isPaused() {
    return playerRef.get().player.mediaPlayer.isPaused();
  }
  
  @Override
  public final boolean isPlaying() {
    return playerRef.get().player.mediaPlayer.isPlaying();
  }
  
  @Override
  public final boolean isPrepared() {
    return playerRef.get().player.mediaPlayer.isPrepared();
  }
}
