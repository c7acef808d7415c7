/*
 * A paged entry area that keeps whatever type the church gave it.
 */
package com.vallenor.library.area;

public class FeedArea extends AbstractBasicFeedArea {

  public FeedArea(String id, String type) {
    super(id, type);
  }
}
