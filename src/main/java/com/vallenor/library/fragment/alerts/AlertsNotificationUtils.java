/*
 * Constructed with the application; it holds no fields and offers no methods.
 */
package com.vallenor.library.fragment.alerts;

import com.vallenor.library.LibApplication;

public class AlertsNotificationUtils {

  public AlertsNotificationUtils(LibApplication application) {
  }
}
