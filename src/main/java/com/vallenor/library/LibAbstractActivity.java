/*
 * Base for the app's church screens, giving each its root view group and the church it shows.
 */
package com.vallenor.library;

import android.app.Activity;
import android.view.ViewGroup;

import com.vallenor.library.model.Church;

public abstract class LibAbstractActivity extends Activity {

  public ViewGroup getRootLayout() {
    // android.R.id.content is the frame that holds whatever setContentView put in.
    return findViewById(android.R.id.content);
  }

  /** The current church, else the home church. */
  public Church getChurch() {
    LibApplication application = (LibApplication) getApplication();
    Church church = application.getCurrentChurch();
    return church != null ? church : application.createChurch(application.getHomeChurchId());
  }
}
