/*
 * Covers LibApplication's screen helpers under Robolectric. These are loading church logos from
 * their URL with a fallback icon, building custom toasts, redirecting to the offline screen, and
 * tracking the current activity, the activity count and the session exit flag. Setup starts the
 * stub server and hosts MediaPlayerService first.
 */
package com.vallenor.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class ScreenTest {

  private final LibApplication app = (LibApplication) RuntimeEnvironment.getApplication();

  @Before
  public void setUp() throws Exception {
    Stub.start(app);
    Stub.hostPlayerService(app);
  }

  @After
  public void tearDown() {
    Glide.tearDown();
  }

  @Test
  public void churchLogoComesFromItsUrlElseTheIcon() throws Exception {
    String server = app.getString(R.string.config_serverUrl);
    // A 40 by 30 PNG is written into the served directory, so the server answers the logo church's
    // logoURL with it.
    ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png",
        Stub.DIR.resolve("logo.png").toFile());
    Stub.put("church/logo.json", "{\"id\":\"logo\",\"logoURL\":\"" + server + "logo.png\"}");
    Stub.put("church/broken.json", "{\"id\":\"broken\",\"logoURL\":\"" + server + "none.png\"}");
    Stub.put("church/plain.json", "{\"id\":\"plain\"}");
    for (String id : new String[]{"logo", "broken", "plain"}) {
      app.loadBasicChurch(app.createChurch(id), 0);
    }
    // The logos are fetched after the cache is cleared, with only the church ids passed to the
    // task.
    app.clearChurchCache();

    Bitmap logo = new LibApplication.ChurchLogoLoadingTask() {}.execute("logo").get();
    assertEquals(40, logo.getWidth());
    assertEquals(30, logo.getHeight());
    // Only the width of the fallback is compared, taken from the notification icon bitmap.
    int iconWidth = app.loadChurchNotificationIconBitmap("logo").getWidth();
    for (String id : new String[]{"broken", "plain", "unknown"}) {
      // A logo URL that answers 404, a church without logoURL and an unknown id all fall back to
      // the icon.
      assertEquals(iconWidth, new LibApplication.ChurchLogoLoadingTask() {}.execute(id).get().getWidth());
    }
  }

  @Test
  public void toastShowsTextOrTextId() {
    ChurchActivity activity = Robolectric.buildActivity(ChurchActivity.class).setup().get();
    // The text is given directly, with text id 0. The returned toast is also the latest shown one.
    Toast toast = app.makeToast(activity, 0, "Saved", R.drawable.image_small_rounder_placeholder,
        Toast.LENGTH_SHORT);
    assertSame(toast, ShadowToast.getLatestToast());
    assertEquals("Saved", ((TextView) toast.getView().findViewById(R.id.toastTitle)).getText());
    assertEquals(R.drawable.image_small_rounder_placeholder,
        shadowOf(((android.widget.ImageView) toast.getView().findViewById(R.id.toastIcon)).getDrawable())
            .getCreatedFromResId());
    // With null text the string resource is used, and icon 0 is accepted.
    toast = app.makeToast(activity, R.string.podcast_play, null, 0, Toast.LENGTH_SHORT);
    assertEquals("Play", ((TextView) toast.getView().findViewById(R.id.toastTitle)).getText());
  }

  @Test
  public void offlineDialogOpensTheOfflineScreen() {
    ChurchActivity activity = Robolectric.buildActivity(ChurchActivity.class).setup().get();
    // No button is pressed: the call itself starts OfflineActivity and finishes the calling
    // activity.
    app.showOfflineDialog(activity);
    assertEquals(OfflineActivity.class.getName(),
        shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    assertTrue(activity.isFinishing());
  }

  @Test
  public void sessionTracksActivities() {
    ActivityController<ChurchActivity> first = Robolectric.buildActivity(ChurchActivity.class).setup();
    assertEquals(1, app.getActivityCount());
    assertSame(first.get(), app.getCurrentActivity());
    // The exit flag is set by hand here and is cleared again by the next activity that is set up.
    app.setExited();
    assertTrue(app.isExited());
    first.pause();
    // Pausing already clears the current activity; the count reaches 0 after destroy.
    assertNull(app.getCurrentActivity());
    first.stop().destroy();
    assertEquals(0, app.getActivityCount());
    Robolectric.buildActivity(ChurchActivity.class).setup();
    assertFalse(app.isExited());
  }
}
