/*
 * Receives activity lifecycle events and tracks how many activities exist, which of the library's
 * activities is in front, and whether the app was marked exited.
 */
package com.vallenor.library;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import org.jetbrains.annotations.NotNull;

/** Counts the app's live activities, keeps the resumed one and the exit flag. */
public class UserSessionActivityCallback implements Application.ActivityLifecycleCallbacks {

  private int activityCount;
  private LibAbstractActivity currentActivity;
  private boolean exited;

  public UserSessionActivityCallback(LibApplication application) {
  }

  public int getActivityCount() {
    return activityCount;
  }

  public LibAbstractActivity getCurrentActivity() {
    return currentActivity;
  }

  public boolean isExited() {
    return exited;
  }

  public void setExited() {
    exited = true;
  }

  @Override
  public void onActivityCreated(@NotNull Activity activity, Bundle savedInstanceState) {
    // Every new activity, of any type, clears the exited flag, so the flag holds only until the
    // next activity is created.
    activityCount++;
    exited = false;
  }

  @Override
  public void onActivityResumed(@NotNull Activity activity) {
    if (activity instanceof LibAbstractActivity) {
      // Activities outside LibAbstractActivity, such as OfflineActivity, are counted but never
      // become current.
      currentActivity = (LibAbstractActivity) activity;
    }
  }

  @Override
  public void onActivityPaused(@NotNull Activity activity) {
    // Cleared only when the paused activity is still current, so a pause never wipes out a
    // different activity that has resumed.
    if (activity == currentActivity) {
      currentActivity = null;
    }
  }

  @Override
  public void onActivityDestroyed(@NotNull Activity activity) {
    // A rotation destroys and recreates, leaving the count unchanged; 0 means no activity is
    // alive.
    activityCount--;
  }

  @Override
  public void onActivityStarted(@NotNull Activity activity) {
  }

  @Override
  public void onActivityStopped(@NotNull Activity activity) {
  }

  @Override
  public void onActivitySaveInstanceState(@NotNull Activity activity, @NotNull Bundle outState) {
  }
}
