/*
 * Loads church and settings documents from the server or from their cached copies, and sends JSON
 * bodies by POST. load mirrors each server path under the cache folder, so a document downloaded
 * once can later be read without a network; download and upload are the raw calls for uncached
 * reads and writes.
 */
package com.vallenor.library.util;

import android.content.Context;
import android.util.Log;

import com.vallenor.library.Config;
import com.vallenor.library.R;
import com.vallenor.library.model.Church;

import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * The one place that talks to the server (config_serverUrl) and keeps the downloaded copies in the
 * cache folder. Download mode 0 downloads a document and keeps a copy; -1 reads only the copy.
 */
public class IOUtils {

  private static final String TAG = IOUtils.class.getSimpleName();

  private final Context context;

  public IOUtils(Context context) {
    this.context = context;
  }

  /** Null when the church can't be loaded. */
  public Church loadChurch(Church church, int downloadMode, Church.LOAD_LEVEL loadLevel) {
    try {
      // Loads into the given object and returns it; network, JSON and colour errors all give null.
      church.load(new JSONObject(load("church/" + church.getId() + ".json", downloadMode)), loadLevel);
      return church;
    } catch (Exception e) {
      Log.w(TAG, "loadChurch() " + church.getId(), e);
      return null;
    }
  }

  /** Without a kept copy in cache-only mode, the given settings stay. */
  public Config loadSettings(Config config, int downloadMode) throws Exception {
    // Mode 0 always downloads; any other mode without a kept copy returns the given config instead
    // of failing.
    if (downloadMode != 0 && !new File(context.getCacheDir(), "settings.json").exists()) {
      return config;
    }
    return new Config(new JSONObject(load("settings.json", downloadMode)));
  }

  public String load(String path, int downloadMode) throws IOException {
    File file = new File(context.getCacheDir(), path);
    // Every mode but 0 skips the network, so without a copy the read below throws.
    if (downloadMode == 0) {
      byte[] data = download(path);
      // Server paths such as church/<id>.json need their subfolders created in the cache.
      file.getParentFile().mkdirs();
      Files.write(file.toPath(), data);
    }
    return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
  }

  public byte[] download(String path) throws IOException {
    HttpURLConnection connection = open(path);
    // getInputStream throws for error statuses, so download fails rather than returning an error
    // body.
    try (InputStream in = connection.getInputStream()) {
      return in.readAllBytes();
    } finally {
      connection.disconnect();
    }
  }

  public void upload(String path, String body) throws IOException {
    HttpURLConnection connection = open(path);
    // Requesting output on a GET connection switches HttpURLConnection to POST.
    connection.setDoOutput(true);
    connection.setRequestProperty("Content-Type", "application/json");
    try (OutputStream out = connection.getOutputStream()) {
      out.write(body.getBytes(StandardCharsets.UTF_8));
    }
    int code = connection.getResponseCode();
    connection.disconnect();
    // Any code other than 200, 201 included, counts as a failure.
    if (code != HttpURLConnection.HTTP_OK) {
      throw new IOException("POST " + path + ": " + code);
    }
  }

  private HttpURLConnection open(String path) throws IOException {
    // The base is joined to the path as is, so it has to end where the paths begin.
    return (HttpURLConnection) new URL(context.getString(R.string.config_serverUrl) + path).openConnection();
  }
}
