/*
 * Reruns the application start and waits for its initialized broadcast. Served settings JSON ends
 * up in getConfig, a stored token leads to a post to badge/<token>.json, and settings that do not
 * parse report failure.
 */
package com.vallenor.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

  private final LibApplication app = (LibApplication) RuntimeEnvironment.getApplication();
  private List<Intent> results;

  @Before
  public void setUp() throws Exception {
    Stub.start(app);
    results = Stub.received(app, LibApplication.BROADCAST_INITIALIZED_ACTION);
  }

  private void awaitResult(boolean initialized) {
    Stub.await(() -> results.stream().anyMatch(
        intent -> intent.getBooleanExtra(LibApplication.XTRA_INITIALIZED, !initialized) == initialized));
  }

  @Test
  public void startLoadsSettingsAndClearsTheServerBadge() throws Exception {
    Stub.put("settings.json", "{\"welcome\":\"Hello\"}");
    Stub.storeToken(app, "startToken");
    // Stub.start already waited for the first start; calling onCreate runs it again with these
    // files in place.
    app.onCreate();
    awaitResult(true);
    assertEquals("Hello", app.getConfig().getSettings().getString("welcome"));
    assertNotNull(Stub.stored("badge/startToken.json"));
  }

  @Test
  public void settingsThatAreNotJsonFailTheStart() throws Exception {
    Stub.put("settings.json", "not json");
    app.onCreate();
    awaitResult(false);
  }
}
