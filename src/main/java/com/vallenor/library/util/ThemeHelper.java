/*
 * Picks black or white to contrast with a background, for text and for nav bar buttons tinted
 * against the church's nav bar colour, and supplies Glide transformations.
 */
package com.vallenor.library.util;

import android.graphics.Color;
import android.widget.ImageButton;
import android.widget.TextView;

import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.vallenor.library.model.Church;

/** Colours that read on the church's colours. */
public class ThemeHelper {

  private final Church church;

  public ThemeHelper(Church church) {
    this.church = church;
  }

  /** White on a dark background, black on a light one. */
  private static int complementary(int background) {
    // Weighted brightness from 0 to 255: pure red gives 299*255/1000 = 76, under 128, so white;
    // pure green gives 149, so black.
    int brightness = (299 * Color.red(background) + 587 * Color.green(background)
        + 114 * Color.blue(background)) / 1000;
    return brightness < 128 ? Color.WHITE : Color.BLACK;
  }

  public void setComplementaryTextColor(int background, TextView... views) {
    for (TextView view : views) {
      view.setTextColor(complementary(background));
    }
  }

  /** Tints the buttons to read on the church's nav bar colour. */
  public void setComplementaryNavBarButtonTheme(ImageButton... buttons) {
    for (ImageButton button : buttons) {
      // The colour is read from the church on each call, so a reload's new colour applies.
      button.setColorFilter(complementary(church.getNavBarColor()));
    }
  }

  public static CenterCrop getCenterCropTransformation() {
    return new CenterCrop();
  }

  public static RoundedCorners getSmallRoundedCornersTransformation() {
    return new RoundedCorners(8);
  }
}
