package com.vallenor.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.vallenor.library.gcm.GCMSession;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

  private final LibApplication app = (LibApplication) RuntimeEnvironment.getApplication();
  private final List<Boolean> results = new ArrayList<>();

  @Before
  public void setUp() throws Exception {
    Stub.start(app);
    LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
      @Override
      public void onReceive(Context context, Intent intent) {
        results.add(intent.getBooleanExtra(LibApplication.XTRA_INITIALIZED, false));
      }
    }, new IntentFilter(LibApplication.BROADCAST_INITIALIZED_ACTION));
  }

  @Test
  public void startLoadsSettingsAndClearsTheServerBadge() throws Exception {
    Stub.put("settings.json", "{\"welcome\":\"Hello\"}");
    Files.deleteIfExists(Stub.DIR.resolve("badge/startToken.json"));
    app.getSharedPreferences(GCMSession.PREFS_NAME, Context.MODE_PRIVATE).edit()
        .putString(GCMSession.PREFS_REGISTRATION_TOKEN, "startToken").commit();
    app.onCreate();
    Stub.await(() -> results.contains(true));
    assertEquals("Hello", app.getConfig().getSettings().getString("welcome"));
    assertNotNull(Stub.stored("badge/startToken.json"));
  }

  @Test
  public void settingsThatAreNotJsonFailTheStart() throws Exception {
    Stub.put("settings.json", "not json");
    app.onCreate();
    Stub.await(() -> results.contains(false));
  }
}
