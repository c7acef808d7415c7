/*
 * Reads the stored push token from private preferences; returns null when none has been saved.
 */
package com.vallenor.library.gcm;

import android.content.Context;

/**
 * Push registration is not part of these files: the token it got is read from the preferences
 * where it was stored.
 */
public class GCMSession {

  /**
   * Whatever writes the token must use this file and key for it to be found here.
   */
  public static final String PREFS_NAME = "GCMSession";
  public static final String PREFS_REGISTRATION_TOKEN = "REGISTRATION_TOKEN";

  public static String getRegistrationToken(Context context) {
    return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        .getString(PREFS_REGISTRATION_TOKEN, null);
  }
}
