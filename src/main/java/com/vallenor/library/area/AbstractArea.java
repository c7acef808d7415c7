/*
 * Holds the id and type every area has; getAreaById and getAreaByType in Church match on these.
 */
package com.vallenor.library.area;

public abstract class AbstractArea {

  private final String id;
  private final String type;

  protected AbstractArea(String id, String type) {
    this.id = id;
    this.type = type;
  }

  public String getId() {
    return id;
  }

  public String getType() {
    return type;
  }
}
