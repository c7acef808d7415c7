/*
 * Prepares a per-church downloads folder under the app's files folder; it keeps no church id of
 * its own.
 */
package com.vallenor.library.downloadManager;

import com.vallenor.library.LibApplication;

import java.io.File;

/** Keeps the downloads of one church at a time, in its own folder. */
public class DownloadManager {

  private final LibApplication application;

  public DownloadManager(LibApplication application) {
    this.application = application;
  }

  public void init(String homeChurchId) {
    setCurrentChurch(homeChurchId);
  }

  /** Makes the church's downloads folder the one in use. */
  public void setCurrentChurch(String churchId) {
    // mkdirs also makes the downloads folder when needed, and does nothing when the church's
    // folder already exists.
    new File(application.getFilesDir(), "downloads/" + churchId).mkdirs();
  }
}
