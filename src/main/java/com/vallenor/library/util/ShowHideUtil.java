/*
 * Animates a bar in or out by sliding its container sideways by the bar's width; setView must be
 * called first.
 */
package com.vallenor.library.util;

import android.view.View;

/** Slides a bar's container in from the left and out to the left. */
public class ShowHideUtil {

  private View bar;
  private View container;

  public void setView(View bar, View container) {
    this.bar = bar;
    this.container = container;
  }

  public void show() {
    bar.setVisibility(View.VISIBLE);
    // Starting one bar width to the left makes the container slide into place.
    container.setTranslationX(-bar.getWidth());
    container.animate().translationX(0);
  }

  /** The bar is GONE once the container has left. */
  public void hideToLeft() {
    // Held locally, so the end action hides this bar even if setView replaces it mid-animation.
    final View hidden = bar;
    container.animate().translationX(-bar.getWidth())
        .withEndAction(() -> hidden.setVisibility(View.GONE));
  }
}
