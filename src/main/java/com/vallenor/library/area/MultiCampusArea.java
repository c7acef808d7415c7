/*
 * An area with the fixed type multicampus, holding no entries itself.
 */
package com.vallenor.library.area;

public class MultiCampusArea extends AbstractArea {

  public MultiCampusArea(String id) {
    super(id, "multicampus");
  }
}
