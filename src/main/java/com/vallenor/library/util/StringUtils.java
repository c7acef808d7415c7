/*
 * String checks; isNotBlank is false for null, empty or whitespace-only text.
 */
package com.vallenor.library.util;

public class StringUtils {

  public static boolean isNotBlank(String text) {
    return text != null && !text.trim().isEmpty();
  }
}
