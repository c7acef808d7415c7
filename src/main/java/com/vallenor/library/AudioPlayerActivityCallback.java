/*
 * Drives a mini player bar inside each resumed ChurchActivity, fed by a MediaPlayerHelper created
 * in the constructor. When a ChurchActivity with a bar resumes, the callback binds that bar's
 * views, colors them from the church's nav bar color, resets the icon flags and connects the
 * helper. The helper then calls updateMetadata and updatePlaybackState, which fill in title,
 * subtitle and artwork, animate the play/pause icon, or slide the bar away when stopped or in
 * error. Button clicks go back to the helper, and a tap on the bar opens
 * PodCastAudioPlayerActivity with the last playback extras.
 */
package com.vallenor.library;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.AnimatedVectorDrawable;
import android.os.Bundle;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.vallenor.library.util.ShowHideUtil;
import com.vallenor.library.util.ThemeHelper;

import org.jetbrains.annotations.NotNull;

public class AudioPlayerActivityCallback implements Application.ActivityLifecycleCallbacks, View.OnClickListener, MediaPlayerHelper.MediaPlayerListener {

  private static final String TAG = AudioPlayerActivityCallback.class.getSimpleName();
  private static final boolean DEBUG = false;

  private final LibApplication libApplication;
  private final MediaPlayerHelper mediaPlayerHelper;
  /**
   * Last resumed ChurchActivity; it and the view fields below are overwritten on the next resume
   * that has a bar and are never cleared on pause or destroy.
   */
  private ChurchActivity currentActivity;

  private View mediaplayerBar;
  private View mediaplayerContainer;
  private TextView titleView;
  private TextView subtitleView;
  private ImageView imageView;
  private ImageButton playPauseButton;
  private AnimatedVectorDrawable mPlayToPause;
  private AnimatedVectorDrawable mPauseToPlay;

  private ShowHideUtil showHideUtil;

  /**
   * Last known metadata, kept between calls so a metadata update with null still shows the
   * previous text and art.
   */
  private String title;
  private String subtitle;
  private String imageUrl;
  /**
   * These two flags make each play/pause switch animate only once, even when the same state is
   * reported repeatedly.
   */
  private boolean playIconSet;
  private boolean pauseIconSet;
  /**
   * Extras from the most recent non-null playback state, handed to the full player when the bar is
   * tapped.
   */
  private Bundle mediaExtras;

  public AudioPlayerActivityCallback(LibApplication application) {
    this.libApplication = application;
    this.mediaPlayerHelper = new MediaPlayerHelper(application, this);
    this.showHideUtil = new ShowHideUtil();
  }

  /**
   * Loaded once from the application context and reused, so the same drawable instance goes onto
   * every activity's button.
   */
  private AnimatedVectorDrawable getPauseToPlay() {
    if (mPauseToPlay == null) {
      mPauseToPlay = (AnimatedVectorDrawable) libApplication
          .getDrawable(R.drawable.avd_pause_to_play_24dp);
    }

    return mPauseToPlay;
  }

  private AnimatedVectorDrawable getPlayToPause() {
    if (mPlayToPause == null) {
      mPlayToPause = (AnimatedVectorDrawable) libApplication
          .getDrawable(R.drawable.avd_play_to_pause_24dp);
    }

    return mPlayToPause;
  }

  // --------------------------------------------------------------
  // ActivityLifecycleCallbacks

  @Override
  public void onActivityCreated(@NotNull Activity activity, Bundle savedInstanceState) {
    // Runs for every created activity, whatever its type.
    mediaPlayerHelper.connectToService();
  }

  @Override
  public void onActivityResumed(@NotNull Activity activity) {
    // Other activity types leave the previous activity and view references in place.
    if (activity instanceof ChurchActivity) {
      currentActivity = (ChurchActivity) activity;
      mediaPlayerHelper.setCurrentActivity(currentActivity);
      mediaplayerBar = activity.findViewById(R.id.mediaplayer_bar);
      if (mediaplayerBar != null) {
        int navBarBgColor = currentActivity.getChurch().getNavBarColor();

        /* Initialize the bar to be hidden. */
        mediaplayerBar.setVisibility(View.GONE);
        mediaplayerContainer = mediaplayerBar.findViewById(R.id.mediaplayer_container);
        // From here on, showHideUtil animates this activity's bar and container.
        showHideUtil.setView(mediaplayerBar, mediaplayerContainer);

        imageView = mediaplayerContainer.findViewById(R.id.image);
        titleView = mediaplayerContainer.findViewById(R.id.title);
        subtitleView = mediaplayerContainer.findViewById(R.id.subtitle);
        playPauseButton = mediaplayerContainer.findViewById(R.id.play_button);
        ImageButton stopButton = mediaplayerContainer.findViewById(R.id.stop_button);

        mediaplayerBar.setOnClickListener(this);
        playPauseButton.setOnClickListener(this);
        stopButton.setOnClickListener(this);

        mediaplayerBar.setBackgroundColor(navBarBgColor);
        currentActivity.getThemeHelper().setComplementaryTextColor(navBarBgColor, titleView,
            subtitleView);
        currentActivity.getThemeHelper().setComplementaryNavBarButtonTheme(stopButton,
            playPauseButton);

        // make sure the correct icon is set the first time if it is paused
        playIconSet = false;
        pauseIconSet = false;

        // Connects once the new views are bound and the flags are reset, so callbacks that follow
        // write into this bar.
        mediaPlayerHelper.connectToService();
      }
    }
  }

  @Override
  public void onActivityPaused(@NotNull Activity activity) {
    /*
     * Nothing to do here
     */
  }

  @Override
  public void onActivityStopped(@NotNull Activity activity) {
  }

  @Override
  public void onActivitySaveInstanceState(@NotNull Activity activity, @NotNull Bundle outState) {
  }

  @Override
  public void onActivityDestroyed(@NotNull Activity activity) {
  }
  
  @Override
  public void onActivityStarted(@NotNull Activity activity) {
  }

  // --------------------------------------------------------------
  // OnClickListener

  @Override
  public void onClick(View v) {
    int id = v.getId();
    if (id == R.id.play_button) {
      // If play() returns false, the same button pauses instead, making it a toggle.
      if (!mediaPlayerHelper.play()) {
        mediaPlayerHelper.pause();
      }
    } else if (id == R.id.stop_button) {
      mediaPlayerHelper.stop();
    } else if (id == R.id.mediaplayer_bar) {
      // The new task flag is added and the saved extras are passed twice, as intent extras and as
      // the options bundle.
      Intent intent = new Intent(currentActivity, PodCastAudioPlayerActivity.class);
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      intent.putExtras(mediaExtras);
      currentActivity.startActivity(intent, mediaExtras);
    }
  }

  // --------------------------------------------------------------
  // MediaPlayerListener

  @Override
  public void onConnect() {
  }

  @Override
  public void updateMetadata(MediaMetadataCompat mediaMetadata) {
    if (mediaMetadata != null) {
      title = mediaMetadata.getString(MediaMetadataCompat.METADATA_KEY_DISPLAY_TITLE);
      subtitle = mediaMetadata.getString(MediaMetadataCompat.METADATA_KEY_DISPLAY_SUBTITLE);
      imageUrl = mediaMetadata.getString(MediaMetadataCompat.METADATA_KEY_ART_URI);
    }

    // Views are touched only while the bar exists, playback is not stopped and the activity is
    // still alive; Glide refuses to load into a destroyed activity.
    if (mediaplayerBar != null && !mediaPlayerHelper.isStopped()
        && currentActivity != null
        && !currentActivity.isDestroyed()
        && !currentActivity.isFinishing()) {
      if (mediaplayerBar.getVisibility() != View.VISIBLE) {
        showHideUtil.show();
      }
      titleView.setText(title);
      subtitleView.setText(subtitle);

      // Without an art URI the image view is removed from the layout rather than left empty.
      if (imageUrl != null) {
        imageView.setVisibility(View.VISIBLE);
        Glide.with(currentActivity).load(imageUrl)
            .placeholder(R.drawable.image_small_rounder_placeholder)
            .transform(ThemeHelper.getCenterCropTransformation(),
                ThemeHelper.getSmallRoundedCornersTransformation())
            .transition(DrawableTransitionOptions.withCrossFade())
            .into(imageView);
      } else {
        imageView.setVisibility(View.GONE);
      }
    }
  }

  @Override
  public void updatePlaybackState(PlaybackStateCompat state) {
    if (state != null) {
      mediaExtras = state.getExtras();
    }

    // Extras are stored before this check, so a state that arrives before any bar is bound still
    // reaches a later bar tap.
    if (mediaplayerBar == null) {
      return; // might still be null first time
    }

    // Stopped or error slides the bar out to the left; any other state shows it at once, without
    // animation.
    if (mediaPlayerHelper.isStopped() || mediaPlayerHelper.isError()) {
      showHideUtil.hideToLeft();
    } else {
      mediaplayerBar.setVisibility(View.VISIBLE);

      // Example: a paused state sets playIconSet, so later paused states skip this branch; a
      // playing state then clears it and sets pauseIconSet. A state where neither isPaused nor
      // isPlaying holds leaves the icon as it was.
      if (mediaPlayerHelper.isPaused() && !playIconSet) {
        playIconSet = true;
        pauseIconSet = false;
        playPauseButton.setImageDrawable(getPauseToPlay());
        getPauseToPlay().start();
        playPauseButton.setContentDescription(currentActivity
            .getString(R.string.podcast_play));
        // The theme is applied again because the button's drawable was just replaced.
        currentActivity.getThemeHelper().setComplementaryNavBarButtonTheme(playPauseButton);
      } else if (mediaPlayerHelper.isPlaying() && !pauseIconSet) {
        playIconSet = false;
        pauseIconSet = true;
        playPauseButton.setImageDrawable(getPlayToPause());
        getPlayToPause().start();
        playPauseButton.setContentDescription(currentActivity
            .getString(R.string.podcast_pause));
        currentActivity.getThemeHelper().setComplementaryNavBarButtonTheme(playPauseButton);
      }
    }
  }
}
