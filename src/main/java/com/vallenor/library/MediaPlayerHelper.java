/*
 * Connects the UI to MediaPlayerService: connectToService binds it, onServiceConnected keeps the
 * service and registers this helper, and the service then pushes metadata and playback states back
 * through updateMetadata and updatePlaybackState to the listener. The last state is kept here, so
 * isPlaying, isPaused and the others answer without asking the service. Play, pause and stop do
 * nothing while unbound.
 */
package com.vallenor.library;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.media.AudioManager;
import android.os.IBinder;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.PlaybackStateCompat;

/**
 * Binds the app's MediaPlayerService, drives it, and keeps the last state it reported for the
 * listener; no state yet counts as stopped.
 */
public class MediaPlayerHelper implements ServiceConnection {

  public interface MediaPlayerListener {
    void onConnect();

    void updateMetadata(MediaMetadataCompat mediaMetadata);

    void updatePlaybackState(PlaybackStateCompat state);
  }

  private final LibApplication application;
  private final MediaPlayerListener listener;
  private MediaPlayerService service;
  private PlaybackStateCompat state;

  public MediaPlayerHelper(LibApplication application, MediaPlayerListener listener) {
    this.application = application;
    this.listener = listener;
  }

  /** Binds the service, or once bound reports its state and metadata to the listener again. */
  public void connectToService() {
    if (service != null) {
      onConnect();
    } else {
      application.bindService(new Intent(application, MediaPlayerService.class), this,
          Context.BIND_AUTO_CREATE);
    }
  }

  public void setCurrentActivity(ChurchActivity activity) {
    // Lets the hardware volume keys change the music volume while that activity is shown.
    activity.setVolumeControlStream(AudioManager.STREAM_MUSIC);
  }

  /** True when it resumed paused playback. */
  public boolean play() {
    // Returns false while unbound, and the service itself returns false unless it is paused.
    return service != null && service.play();
  }

  public void pause() {
    if (service != null) service.pause();
  }

  public void stop() {
    if (service != null) service.stop();
  }

  private boolean is(int playbackState) {
    return state != null && state.getState() == playbackState;
  }

  public boolean isStopped() {
    // A null state, as before the service's first report, counts as stopped.
    return state == null || is(PlaybackStateCompat.STATE_STOPPED) || is(PlaybackStateCompat.STATE_NONE);
  }

  public boolean isError() {
    return is(PlaybackStateCompat.STATE_ERROR);
  }

  public boolean isPaused() {
    return is(PlaybackStateCompat.STATE_PAUSED);
  }

  public boolean isPlaying() {
    return is(PlaybackStateCompat.STATE_PLAYING);
  }

  @Override
  public void onServiceConnected(ComponentName name, IBinder binder) {
    service = ((MediaPlayerService.LocalBinder) binder).getService();
    onConnect();
  }

  @Override
  public void onServiceDisconnected(ComponentName name) {
    // The last state stays, so the is methods keep answering with it after the service goes away.
    service = null;
  }

  private void onConnect() {
    // The listener hears onConnect first; setListener then sends it the current state and
    // metadata, either of which may be null before anything has played.
    listener.onConnect();
    service.setListener(this);
  }

  void updateMetadata(MediaMetadataCompat mediaMetadata) {
    listener.updateMetadata(mediaMetadata);
  }

  void updatePlaybackState(PlaybackStateCompat state) {
    // Stored before forwarding, so the listener can already query isPlaying from inside its
    // callback.
    this.state = state;
    listener.updatePlaybackState(state);
  }
}
