/*
 * Shows the church screen and gives its views a ThemeHelper for the church that was current when
 * the screen was created.
 */
package com.vallenor.library;

import android.os.Bundle;

import com.vallenor.library.util.ThemeHelper;

/** The church screen; its layout holds the mini player bar. */
public class ChurchActivity extends LibAbstractActivity {

  private ThemeHelper themeHelper;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_church);
    // Made after the content view is set; getThemeHelper returns null until onCreate has run.
    themeHelper = new ThemeHelper(getChurch());
  }

  public ThemeHelper getThemeHelper() {
    return themeHelper;
  }
}
