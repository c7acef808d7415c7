/*
 * Small device helpers: the store page address for a package, and a connectivity check.
 */
package com.vallenor.library.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class DeviceUtil {

  public static String getPlayStoreAppUrl(String packageName) {
    return "https://play.google.com/store/apps/details?id=" + packageName;
  }

  public static boolean isOnline(Context context) {
    NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
        .getActiveNetworkInfo();
    // False when there is no active network, and also when one exists but isn't connected.
    return info != null && info.isConnected();
  }
}
