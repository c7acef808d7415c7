/*
 * A view model with no state; its empty constructor receives the application without keeping it.
 */
package com.vallenor.library.viewmodel;

import com.vallenor.library.LibApplication;

public class UnreadAlertsViewModel {

  public UnreadAlertsViewModel(LibApplication application) {
  }
}
