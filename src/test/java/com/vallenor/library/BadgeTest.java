/*
 * Checks that LibApplication keeps per-church badge counts and announces every change as a local
 * broadcast. It also checks what it reports to the stub server: badge clears post to
 * badge/<token>.json once a push token is stored, and reportHomeOrFavoritesChanges posts a device
 * ping and a profile.
 */
package com.vallenor.library;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BadgeTest {

  private final LibApplication app = (LibApplication) RuntimeEnvironment.getApplication();
  private List<Intent> broadcasts;

  @Before
  public void setUp() throws Exception {
    Stub.start(app);
    // Registered before any count changes, so the first broadcasts are captured too.
    broadcasts = Stub.received(app, LibApplication.BROADCAST_NEW_BADGET_ACTION);
  }

  @Test
  public void badgesAreKeptAndCleared() throws Exception {
    app.newBadgeCountBroadcastMessage("1", 3);
    app.newBadgeCountBroadcastMessage("2", 5);
    assertEquals(3, app.getBadgetCount("1"));

    app.clearBadgetCount("1");
    // The clear's broadcast arrives through the main looper, which await runs until three intents
    // are in.
    Stub.await(() -> broadcasts.size() == 3);
    assertEquals(0, app.getBadgetCount("1"));
    Stub.storeToken(app, "badgeToken");
    app.clearBadgetCount("2");
    app.clearBadgetCount("3");
    // With a token stored, a clear posts to badge/<token>.json; waiting for that file lets the
    // clears of churches 2 and 3 finish.
    Stub.await(() -> Files.exists(Stub.DIR.resolve("badge/badgeToken.json")));
    List<String> counts = new ArrayList<>();
    for (Intent intent : broadcasts) {
      counts.add(intent.getStringExtra(LibApplication.XTRA_NEW_BADGET_CHURCH_ID) + "="
          + intent.getIntExtra(LibApplication.XTRA_NEW_BADGET_COUNT, -1));
    }
    // Church 3 never had a count, and no broadcast is expected for clearing it.
    assertEquals(List.of("1=3", "2=5", "1=0", "2=0"), counts);
  }

  @Test
  public void reportSendsThePingAndTheProfile() throws Exception {
    Stub.storeToken(app, "reportToken");
    app.getSettings().edit().putString(LibApplication.PREFS_USER_PHONE_NUMER, "555-0100").commit();
    app.saveHomeChurch(app.createChurch("2"));
    // The profile is stored under the hashed device id; deleting a leftover file lets the await
    // see a fresh post.
    String profile = "profile/" + app.getDeviceIdHash() + ".json";
    Files.deleteIfExists(Stub.DIR.resolve(profile));

    app.reportHomeOrFavoritesChanges();
    Stub.await(() -> Files.exists(Stub.DIR.resolve(profile)));
    JSONObject ping = new JSONObject(Stub.stored("device/reportToken.json"));
    assertEquals("2", ping.getString("homeId"));
    assertEquals(app.getDeviceUuid(), ping.getString("deviceId"));
    assertEquals("2", new JSONObject(Stub.stored(profile)).getString("homeId"));

    app.getSettings().edit().clear().commit();
    app.getTHubUtils().init();
    // The settings were wiped, yet init brings the phone number back, so it is kept somewhere
    // besides these preferences.
    assertEquals("555-0100", app.getSettings().getString(LibApplication.PREFS_USER_PHONE_NUMER, null));
  }
}
