/*
 * A view model with no state; its constructor takes the application and leaves it unused.
 */
package com.vallenor.library.viewmodel;

import com.vallenor.library.LibApplication;

public class PlayingPodcastViewModel {

  public PlayingPodcastViewModel(LibApplication application) {
  }
}
