/*
 * Posts device state to the push server under the push token: a reset badge count, and the home
 * church, favourites and device id.
 */
package com.vallenor.library.gcm;

import android.util.Log;

import com.vallenor.library.LibApplication;

import org.json.JSONArray;
import org.json.JSONObject;

/** Calls to the push server, keyed by the device's push token. */
public class GCMServerUtilities {

  private static final String TAG = GCMServerUtilities.class.getSimpleName();

  private final LibApplication application;

  public GCMServerUtilities(LibApplication application) {
    this.application = application;
  }

  public void clearBadgetCount(String token) throws Exception {
    // Unlike ping, this throws when the upload fails or the server answers anything but 200.
    application.getLoader().upload("badge/" + token + ".json", new JSONObject().put("count", 0).toString());
  }

  /** Failures are only logged. */
  public void ping(String token) {
    try {
      // Sends the current home and favourite ids each time, so the server's copy follows the
      // latest ping.
      application.getLoader().upload("device/" + token + ".json", new JSONObject()
          .put("homeId", application.getHomeChurchId())
          .put("favoriteIds", new JSONArray(application.getFavoritesIds()))
          .put("deviceId", application.getDeviceUuid()).toString());
    } catch (Exception e) {
      Log.w(TAG, "ping()", e);
    }
  }
}
