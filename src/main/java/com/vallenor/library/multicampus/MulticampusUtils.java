/*
 * Constructed with the application; it holds no fields and offers no methods.
 */
package com.vallenor.library.multicampus;

import com.vallenor.library.LibApplication;

public class MulticampusUtils {

  public MulticampusUtils(LibApplication application) {
  }
}
