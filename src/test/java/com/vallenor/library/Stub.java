/*
 * Gives the tests a shared fixture: one stub HTTP server process for the whole JVM, a hosted
 * MediaPlayerService, capture of local broadcasts, and access to the files the server serves or
 * has stored. It also provides a wait that pumps the main looper. Tests call start first in setUp;
 * it launches the server only once but waits for each new application's background start. put
 * writes what the app will GET and stored reads what it POSTed, both under DIR, which the server
 * uses as its root.
 */
package com.vallenor.library;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.vallenor.library.gcm.GCMSession;

import org.robolectric.Robolectric;

import java.io.File;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Runs stubs/StubServer.java for the tests on config_serverUrl's port, serving target/stub. */
final class Stub {

  /**
   * Relative to the working directory, and passed to the server as its root.
   */
  static final Path DIR = Paths.get("target/stub");
  private static boolean running;

  /** Starts the server once, then waits until the application's background start is done. */
  static synchronized void start(LibApplication app) throws Exception {
    if (!running) {
      int port = Uri.parse(app.getString(R.string.config_serverUrl)).getPort();
      Files.createDirectories(DIR);
      // Launches the server source file directly with this JVM's java, logging to target/stub.log.
      Process server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
          "stubs/StubServer.java", "" + port, DIR.toString())
          .redirectErrorStream(true).redirectOutput(new File("target/stub.log")).start();
      // The child process is killed when the test JVM exits, since running keeps it up across
      // tests.
      Runtime.getRuntime().addShutdownHook(new Thread(server::destroy));
      // Polls until a connection succeeds, so no request is sent before the server listens.
      await(() -> {
        try (Socket socket = new Socket("localhost", port)) {
          return true;
        } catch (Exception e) {
          return false;
        }
      });
      running = true;
    }
    // Waits on every call, since each test gets a new application whose start reports null until
    // it is done.
    await(() -> app.isAsyncInitializedSucessfully() != null);
  }

  /** The host's part, which Robolectric leaves out: it creates the bound player service. */
  static MediaPlayerService hostPlayerService(LibApplication app) {
    Intent intent = new Intent(app, MediaPlayerService.class);
    MediaPlayerService service = Robolectric.buildService(MediaPlayerService.class, intent).create().get();
    // bindService to MediaPlayerService then connects to this instance's binder.
    shadowOf(app).setComponentNameAndServiceForBindService(
        new ComponentName(app, MediaPlayerService.class), service.onBind(intent));
    return service;
  }

  /** Collects the local broadcasts of the action from now on. */
  static List<Intent> received(LibApplication app, String action) {
    List<Intent> intents = new ArrayList<>();
    LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
      @Override
      public void onReceive(Context context, Intent intent) {
        // Delivery runs on the main looper, so intents arrive as await or an idle call runs it.
        intents.add(intent);
      }
    }, new IntentFilter(action));
    return intents;
  }

  /** Stores the push token registration would have stored, and forgets what the server got for it. */
  static void storeToken(LibApplication app, String token) throws Exception {
    // Deleting these files means a later Files.exists await cannot pass on a file left by an
    // earlier test.
    Files.deleteIfExists(DIR.resolve("badge/" + token + ".json"));
    Files.deleteIfExists(DIR.resolve("device/" + token + ".json"));
    // commit writes synchronously, so the token is readable before the next call.
    app.getSharedPreferences(GCMSession.PREFS_NAME, Context.MODE_PRIVATE).edit()
        .putString(GCMSession.PREFS_REGISTRATION_TOKEN, token).commit();
  }

  static void put(String path, String body) throws Exception {
    // Parent folders are created, and an existing file is overwritten.
    Files.createDirectories(DIR.resolve(path).getParent());
    Files.write(DIR.resolve(path), body.getBytes(StandardCharsets.UTF_8));
  }

  /** What the server stored under path, null when nothing. */
  static String stored(String path) throws Exception {
    Path file = DIR.resolve(path);
    return Files.exists(file) ? new String(Files.readAllBytes(file), StandardCharsets.UTF_8) : null;
  }

  /** Runs the main looper until the condition holds, for 20 s at most. */
  static void await(BooleanSupplier condition) {
    // The deadline is 20000 ms. Each round idles the main looper so posted work runs, then sleeps
    // 20 ms so background threads can progress.
    for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end; ) {
      shadowOf(Looper.getMainLooper()).idle();
      if (condition.getAsBoolean()) return;
      try {
        Thread.sleep(20);
      } catch (InterruptedException e) {
        throw new RuntimeException(e);
      }
    }
    fail("timed out");
  }
}
