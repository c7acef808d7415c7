/*
 * An entry of a feed area, known only by its id.
 */
package com.vallenor.library.model;

public class Entry {

  private final String id;

  public Entry(String id) {
    this.id = id;
  }

  public String getId() {
    return id;
  }
}
