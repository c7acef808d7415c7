/*
 * Constructed with the application; it holds no fields and offers no methods.
 */
package com.vallenor.library.settings;

import com.vallenor.library.LibApplication;

public class SettingsUtils {

  public SettingsUtils(LibApplication application) {
  }
}
