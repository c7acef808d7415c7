/*
 * A church as the app holds it: info fields filled from its JSON document, and at full load its
 * areas and campus members. ChurchAreaBuilder keeps one instance per id, so each load updates that
 * shared object.
 */
package com.vallenor.library.model;

import android.graphics.Color;

import com.vallenor.library.LibApplication;
import com.vallenor.library.area.AbstractArea;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class Church {

  /**
   * Ordered from least to most loaded, which load relies on through compareTo.
   */
  public enum LOAD_LEVEL { NOT_LOADED, ONLY_INFO, FULL_LOADED }

  public static class MultiCampusMember {

    private final String churchId;

    public MultiCampusMember(String churchId) {
      this.churchId = churchId;
    }

    public String getChurchId() {
      return churchId;
    }
  }

  private final String id;
  private LOAD_LEVEL loadLevel = LOAD_LEVEL.NOT_LOADED;
  private String name;
  private String masterCampusId;
  private String appDownloadLink;
  private String logoURL;
  private String flurryAPIKey;
  private int navBarColor = Color.BLACK;
  private boolean enabledNotifications;
  private final List<AbstractArea> areas = new ArrayList<>();
  private final List<MultiCampusMember> members = new ArrayList<>();

  public Church(String id) {
    this.id = id;
  }

  /** Fills the info fields from the church document, and at FULL_LOADED its areas and members. */
  public void load(JSONObject json, LOAD_LEVEL level) throws JSONException {
    // optString gives an empty string, not null, when name is absent.
    name = json.optString("name");
    // Defaults to the church's own id, so a church without a master campus is its own master.
    masterCampusId = json.optString("masterCampusId", id);
    appDownloadLink = json.optString("appDownloadLink", null);
    logoURL = json.optString("logoURL", null);
    flurryAPIKey = json.optString("flurryAPIKey", null);
    if (json.has("navBarColor")) {
      // A colour string parseColor can't read throws IllegalArgumentException rather than
      // JSONException; without the key, the last colour, black at first, stays.
      navBarColor = Color.parseColor(json.getString("navBarColor"));
    }
    if (level == LOAD_LEVEL.FULL_LOADED) {
      // Cleared only at full load, so an info-only load keeps the areas and members already read.
      areas.clear();
      members.clear();
      JSONArray list = json.optJSONArray("areas");
      // A missing array is skipped; an element without id or type throws midway, leaving the areas
      // read so far.
      for (int i = 0; list != null && i < list.length(); i++) {
        JSONObject area = list.getJSONObject(i);
        areas.add(LibApplication.getInstance().getChurchAreaBuilder()
            .createArea(area.getString("id"), area.getString("type")));
      }
      list = json.optJSONArray("members");
      for (int i = 0; list != null && i < list.length(); i++) {
        members.add(new MultiCampusMember(list.getJSONObject(i).getString("churchId")));
      }
    }
    // The level only rises: loading ONLY_INFO into a FULL_LOADED church overwrites the info fields
    // but leaves the level FULL_LOADED.
    if (level.compareTo(loadLevel) > 0) {
      loadLevel = level;
    }
  }

  public String getId() {
    return id;
  }

  public String getName() {
    return name;
  }

  public boolean isLoaded() {
    return loadLevel == LOAD_LEVEL.FULL_LOADED;
  }

  public LOAD_LEVEL getLoadLevel() {
    return loadLevel;
  }

  public String getAppDownloadLink() {
    return appDownloadLink;
  }

  public String getLogoURL() {
    return logoURL;
  }

  public String getFlurryAPIKey() {
    return flurryAPIKey;
  }

  public String getMasterCampusId() {
    return masterCampusId;
  }

  public int getNavBarColor() {
    return navBarColor;
  }

  public void setEnabledNotifications(boolean enabledNotifications) {
    this.enabledNotifications = enabledNotifications;
  }

  public AbstractArea getAreaById(String areaId) {
    for (AbstractArea area : areas) {
      // The first match wins; null when no area has the id, as before any full load.
      if (area.getId().equals(areaId)) return area;
    }
    return null;
  }

  public AbstractArea getAreaByType(String type) {
    for (AbstractArea area : areas) {
      if (area.getType().equals(type)) return area;
    }
    return null;
  }

  public List<MultiCampusMember> getMembers() {
    // Returns the live list, which the next full load clears and refills.
    return members;
  }
}
