/*
 * Fetches an area's entries through the loader, which downloads and caches each page, and keeps
 * them in order for lookups by id.
 */
package com.vallenor.library.area;

import com.vallenor.library.LibApplication;
import com.vallenor.library.model.Entry;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** An area whose entries come from the server a page at a time (area/AREAID/PAGE.json). */
public abstract class AbstractBasicFeedArea extends AbstractArea {

  private final List<Entry> entries = new ArrayList<>();
  private boolean loaded;

  protected AbstractBasicFeedArea(String id, String type) {
    super(id, type);
  }

  public boolean isLoaded() {
    return loaded;
  }

  /** Page 0 replaces the entries; later pages are added after them. */
  public void loadEntries(int page) throws Exception {
    // The page and its entries array are fetched before the list is touched, so a failed fetch
    // leaves the old entries in place.
    JSONArray list = new JSONObject(LibApplication.getInstance().getLoader()
        .load("area/" + getId() + "/" + page + ".json", 0)).getJSONArray("entries");
    if (page == 0) {
      entries.clear();
    }
    for (int i = 0; i < list.length(); i++) {
      // Pages are appended without checking ids, so a repeated entry is kept twice and
      // getEntryById finds the first.
      entries.add(new Entry(list.getJSONObject(i).getString("id")));
    }
    // Stays true after later failures once any page has loaded.
    loaded = true;
  }

  public Entry getEntryById(String entryId) {
    for (Entry entry : entries) {
      if (entry.getId().equals(entryId)) return entry;
    }
    return null;
  }
}
