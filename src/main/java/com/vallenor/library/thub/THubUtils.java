/*
 * Copies the user's stored profile from the server into the app settings, taking only the keys
 * with the PREFS_USER_ prefix.
 */
package com.vallenor.library.thub;

import android.content.SharedPreferences;
import android.util.Log;

import com.vallenor.library.LibApplication;

import org.json.JSONObject;

import java.util.Iterator;

public class THubUtils {

  private static final String TAG = THubUtils.class.getSimpleName();

  private final LibApplication application;

  public THubUtils(LibApplication application) {
    this.application = application;
  }

  /**
   * Reads the stored profile into the PREFS_USER_ preferences. A missing profile or no network
   * is only logged.
   */
  public void init() {
    try {
      JSONObject profile = new JSONObject(new String(application.getLoader()
          .download(UserProfileUtil.path(application)), "UTF-8"));
      SharedPreferences.Editor editor = application.getSettings().edit();
      for (Iterator<String> keys = profile.keys(); keys.hasNext(); ) {
        String key = keys.next();
        if (key.startsWith(UserProfileUtil.PREFS_USER)) {
          // Keys such as homeId lack the prefix and are skipped here.
          editor.putString(key, profile.getString(key));
        }
      }
      // An exception on any key comes before apply, so in that case none of the values are
      // written.
      editor.apply();
    } catch (Exception e) {
      Log.w(TAG, "init() no profile", e);
    }
  }
}
