/*
 * Constructed with the application; it holds no fields and offers no methods.
 */
package com.vallenor.library.media.exoplayer;

import com.vallenor.library.LibApplication;

public class ExoPlayerContext {

  public ExoPlayerContext(LibApplication application) {
  }
}
