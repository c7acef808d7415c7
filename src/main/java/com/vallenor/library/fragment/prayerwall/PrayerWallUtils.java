/*
 * Constructed with the application; it holds no fields and offers no methods.
 */
package com.vallenor.library.fragment.prayerwall;

import com.vallenor.library.LibApplication;

public class PrayerWallUtils {

  public PrayerWallUtils(LibApplication application) {
  }
}
