/*
 * Builds the user's profile from the home id, the favourite ids and every PREFS_USER_ setting, and
 * posts it to a path named by the device id hash.
 */
package com.vallenor.library.thub;

import android.util.Log;

import com.vallenor.library.LibApplication;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Map;

/** The user's profile on the server: home and favourite ids and the PREFS_USER_ values. */
public class UserProfileUtil {

  static final String PREFS_USER = "PREFS_USER_";
  private static final String TAG = UserProfileUtil.class.getSimpleName();

  private final LibApplication application;

  public UserProfileUtil(LibApplication application) {
    this.application = application;
  }

  static String path(LibApplication application) {
    // THubUtils.init reads the profile back from this same path.
    return "profile/" + application.getDeviceIdHash() + ".json";
  }

  /** Failures are only logged. */
  public void saveAppDataToServer() {
    try {
      JSONObject profile = new JSONObject()
          .put("homeId", application.getHomeChurchId())
          .put("favoriteIds", new JSONArray(application.getFavoritesIds()));
      for (Map.Entry<String, ?> entry : application.getSettings().getAll().entrySet()) {
        // Example: the settings PREFS_USER_city and theme give a profile that holds only
        // PREFS_USER_city, besides homeId and favoriteIds.
        if (entry.getKey().startsWith(PREFS_USER)) {
          profile.put(entry.getKey(), entry.getValue());
        }
      }
      application.getLoader().upload(path(application), profile.toString());
    } catch (Exception e) {
      Log.w(TAG, "saveAppDataToServer()", e);
    }
  }
}
