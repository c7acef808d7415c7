/*
 * A view model with no state; the application passed to its constructor is neither stored nor
 * used.
 */
package com.vallenor.library.viewmodel;

import com.vallenor.library.LibApplication;

public class UserViewModel {

  public UserViewModel(LibApplication application) {
  }
}
