/*
 * Plays one audio URI at a time through a single MediaPlayer. playFromUri resets the player and
 * prepares it asynchronously, onPrepared starts it, and play, pause, stop and the completion and
 * error callbacks move it between states. Every move goes through report, which rebuilds the
 * state, keeps it for play and pause to check, and forwards it to the registered MediaPlayerHelper
 * if there is one.
 */
package com.vallenor.library;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.util.Log;

/**
 * The app's player: one MediaPlayer, bound through a local Binder. Each state change goes to the
 * listener as a PlaybackStateCompat that carries the extras of the URI being played.
 */
public class MediaPlayerService extends Service implements MediaPlayer.OnPreparedListener,
    MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {

  private static final String TAG = MediaPlayerService.class.getSimpleName();

  public class LocalBinder extends Binder {
    public MediaPlayerService getService() {
      return MediaPlayerService.this;
    }
  }

  private MediaPlayer player;
  private MediaPlayerHelper listener;
  private MediaMetadataCompat metadata;
  private PlaybackStateCompat state;
  private Bundle extras;

  @Override
  public void onCreate() {
    super.onCreate();
    // The service is its own prepared, completion and error listener, so all player events come
    // back to report.
    player = new MediaPlayer();
    player.setOnPreparedListener(this);
    player.setOnCompletionListener(this);
    player.setOnErrorListener(this);
  }

  @Override
  public IBinder onBind(Intent intent) {
    return new LocalBinder();
  }

  @Override
  public void onDestroy() {
    player.release();
    super.onDestroy();
  }

  /** Reports the current state and metadata to the new listener at once. */
  public void setListener(MediaPlayerHelper listener) {
    this.listener = listener;
    // State is pushed before metadata; state is null until the first report, and metadata until
    // the first playFromUri.
    listener.updatePlaybackState(state);
    listener.updateMetadata(metadata);
  }

  /** The extras give the display title, subtitle and art URI under MediaMetadataCompat's keys. */
  public void playFromUri(Uri uri, Bundle extras) {
    // Kept so every later state, stopped and error included, carries this item's extras.
    this.extras = extras;
    // Built before the try, so extras must not be null.
    metadata = new MediaMetadataCompat.Builder()
        .putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_TITLE,
            extras.getString(MediaMetadataCompat.METADATA_KEY_DISPLAY_TITLE))
        .putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_SUBTITLE,
            extras.getString(MediaMetadataCompat.METADATA_KEY_DISPLAY_SUBTITLE))
        .putString(MediaMetadataCompat.METADATA_KEY_ART_URI,
            extras.getString(MediaMetadataCompat.METADATA_KEY_ART_URI))
        .build();
    try {
      // reset returns the player to its idle state from any state, which setDataSource needs.
      player.reset();
      player.setDataSource(this, uri);
      player.prepareAsync();
      // Reported once prepareAsync has returned, so listeners see BUFFERING before onPrepared's
      // PLAYING.
      report(PlaybackStateCompat.STATE_BUFFERING);
      if (listener != null) {
        listener.updateMetadata(metadata);
      }
    } catch (Exception e) {
      Log.w(TAG, "playFromUri() " + uri, e);
      // A bad URI or a data source failure ends here as an ERROR state, not a thrown exception.
      report(PlaybackStateCompat.STATE_ERROR);
    }
  }

  /** Resumes paused playback; false when nothing was paused. */
  public boolean play() {
    // Only a paused player resumes; after stop or completion the caller must start again with
    // playFromUri.
    if (state == null || state.getState() != PlaybackStateCompat.STATE_PAUSED) {
      return false;
    }
    player.start();
    report(PlaybackStateCompat.STATE_PLAYING);
    return true;
  }

  public void pause() {
    if (state != null && state.getState() == PlaybackStateCompat.STATE_PLAYING) {
      player.pause();
      report(PlaybackStateCompat.STATE_PAUSED);
    }
  }

  public void stop() {
    // reset drops the data source, so playback cannot resume from here.
    player.reset();
    report(PlaybackStateCompat.STATE_STOPPED);
  }

  @Override
  public void onPrepared(MediaPlayer mediaPlayer) {
    mediaPlayer.start();
    report(PlaybackStateCompat.STATE_PLAYING);
  }

  @Override
  public void onCompletion(MediaPlayer mediaPlayer) {
    report(PlaybackStateCompat.STATE_STOPPED);
  }

  @Override
  public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
    report(PlaybackStateCompat.STATE_ERROR);
    // Returning true marks the error as handled, so MediaPlayer does not call onCompletion
    // afterwards.
    return true;
  }

  private void report(int playbackState) {
    state = new PlaybackStateCompat.Builder()
        .setState(playbackState, PlaybackStateCompat.PLAYBACK_POSITION_UNKNOWN, 1f)
        .setExtras(extras)
        .build();
    if (listener != null) {
      listener.updatePlaybackState(state);
    }
  }
}
