/*
 * Caches Church objects by id so every caller shares one instance, and turns an area's type string
 * into its area class.
 */
package com.vallenor.library;

import com.vallenor.library.area.AbstractArea;
import com.vallenor.library.area.FeedArea;
import com.vallenor.library.area.MultiCampusArea;
import com.vallenor.library.model.Church;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Keeps one Church per id and builds the areas of a loaded church by their type. */
public class ChurchAreaBuilder {

  private final Map<String, Church> churches = new ConcurrentHashMap<>();

  public ChurchAreaBuilder(LibApplication application) {
  }

  public Church createChurch(String churchId) {
    // computeIfAbsent makes only one Church per id even when threads race; a newly made church is
    // NOT_LOADED until something loads it.
    return churches.computeIfAbsent(churchId, Church::new);
  }

  public void clearChurchCache() {
    churches.clear();
  }

  public AbstractArea createArea(String id, String type) {
    // Only the exact type "multicampus" gives a MultiCampusArea; any other type, null included,
    // gives a FeedArea that keeps that type.
    return "multicampus".equals(type) ? new MultiCampusArea(id) : new FeedArea(id, type);
  }
}
