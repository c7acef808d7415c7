/*
 * Writes analytics events to the log: the init key, the home church id, and the class's simple
 * name each time any activity resumes.
 */
package com.vallenor.library.analytics;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;

import com.vallenor.library.LibApplication;
import com.vallenor.library.model.Church;

import org.jetbrains.annotations.NotNull;

/**
 * Stand-in for the analytics service, which can't be had here: each event is only written to the
 * log (android.util.Log).
 */
public class Stats implements Application.ActivityLifecycleCallbacks {

  private static final String TAG = Stats.class.getSimpleName();

  public Stats(LibApplication application) {
  }

  public void init(String key) {
    Log.i(TAG, "init " + key);
  }

  /**
   * Static, so it can be called without an instance; church must not be null.
   */
  public static void logHomeChurch(Church church) {
    Log.i(TAG, "home church " + church.getId());
  }

  @Override
  public void onActivityResumed(@NotNull Activity activity) {
    // Fires on every resume, so returning to a screen logs it again.
    Log.i(TAG, "screen " + activity.getClass().getSimpleName());
  }

  /**
   * The remaining lifecycle callbacks log nothing.
   */
  @Override
  public void onActivityCreated(@NotNull Activity activity, Bundle savedInstanceState) {
  }

  @Override
  public void onActivityStarted(@NotNull Activity activity) {
  }

  @Override
  public void onActivityPaused(@NotNull Activity activity) {
  }

  @Override
  public void onActivityStopped(@NotNull Activity activity) {
  }

  @Override
  public void onActivitySaveInstanceState(@NotNull Activity activity, @NotNull Bundle outState) {
  }

  @Override
  public void onActivityDestroyed(@NotNull Activity activity) {
  }
}
