/*
 * Drives ChurchActivity's mini player bar through a real MediaPlayerService under Robolectric. The
 * tests check the bar's visibility, colours and texts, the play/pause description, stop, and the
 * tap that opens the full player. The play and click helpers each advance the main looper by one
 * second after acting, so preparation delays and posted UI updates have run before the asserts.
 */
package com.vallenor.library;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.media.MediaMetadataCompat;
import android.view.View;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AudioPlayerTest {

  private final LibApplication app = (LibApplication) RuntimeEnvironment.getApplication();
  private final Uri sermon = Uri.parse("http://localhost/sermon.mp3");
  private MediaPlayerService service;
  private ChurchActivity activity;

  @Before
  public void setUp() throws Exception {
    Stub.start(app);
    Stub.put("church/1.json", "{\"id\":\"1\",\"navBarColor\":\"#FFEB3B\"}");
    app.setCurrentChurch(app.loadMainChurch(app.createChurch("1"), 0));
    // Sixty seconds of media with a 100 ms preparation delay; any other URI has no media info,
    // which the error test relies on.
    ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, sermon),
        new ShadowMediaPlayer.MediaInfo(60000, 100));
    // Hosted before the activity is built, so a bind made during its setup gets this service
    // instance.
    service = Stub.hostPlayerService(app);
    activity = Robolectric.buildActivity(ChurchActivity.class).setup().get();
  }

  @After
  public void tearDown() {
    // Resets Glide's singleton, since each test runs with a new application.
    Glide.tearDown();
  }

  private View view(int id) {
    return activity.findViewById(id);
  }

  private void play(Uri uri) {
    Bundle extras = new Bundle();
    extras.putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_TITLE, "Hope");
    extras.putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_SUBTITLE, "Pastor Ann");
    // A file that does not exist; the bar's image view is still expected to be visible after play.
    extras.putString(MediaMetadataCompat.METADATA_KEY_ART_URI, "file:///nowhere.png");
    service.playFromUri(uri, extras);
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
  }

  private void click(int id) {
    view(id).performClick();
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
  }

  @Test
  public void barFollowsPlayback() {
    View bar = view(R.id.mediaplayer_bar);
    assertEquals(View.GONE, bar.getVisibility());
    // The colour comes from navBarColor in church/1.json, with full alpha added.
    assertEquals(0xFFFFEB3B, ((ColorDrawable) bar.getBackground()).getColor());
    assertEquals(0xFF000000, ((TextView) view(R.id.title)).getCurrentTextColor());

    play(sermon);
    assertEquals(View.VISIBLE, bar.getVisibility());
    assertEquals("Hope", ((TextView) view(R.id.title)).getText().toString());
    assertEquals("Pastor Ann", ((TextView) view(R.id.subtitle)).getText().toString());
    assertEquals(View.VISIBLE, view(R.id.image).getVisibility());
    // The description names the action the button offers, so it reads Pause while playing.
    assertEquals("Pause", view(R.id.play_button).getContentDescription());
    click(R.id.play_button);
    assertEquals("Play", view(R.id.play_button).getContentDescription());
    click(R.id.play_button);
    assertEquals("Pause", view(R.id.play_button).getContentDescription());

    click(R.id.stop_button);
    assertEquals(View.GONE, bar.getVisibility());
    play(sermon);
    click(R.id.mediaplayer_bar);
    Intent opened = shadowOf(activity).getNextStartedActivity();
    assertEquals(PodCastAudioPlayerActivity.class.getName(), opened.getComponent().getClassName());
    assertEquals("Hope", opened.getStringExtra(MediaMetadataCompat.METADATA_KEY_DISPLAY_TITLE));
  }

  @Test
  public void errorHidesTheBarAndAPausedStartShowsPlay() {
    play(sermon);
    click(R.id.play_button);
    // A new activity built while the service is paused must show the bar with Play, so the state
    // is taken from the service when the activity starts.
    activity = Robolectric.buildActivity(ChurchActivity.class).setup().get();
    assertEquals(View.VISIBLE, view(R.id.mediaplayer_bar).getVisibility());
    assertEquals("Play", view(R.id.play_button).getContentDescription());

    // No media info is registered for this URI, and the resulting playback error is expected to
    // hide the bar.
    play(Uri.parse("http://localhost/unknown.mp3"));
    assertEquals(View.GONE, view(R.id.mediaplayer_bar).getVisibility());
  }
}
