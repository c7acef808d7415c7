/*
 * Wraps the JSON settings object; the application constructor starts with an empty one, and
 * IOUtils.loadSettings builds a filled one.
 */
package com.vallenor.library;

import org.json.JSONObject;

/** The app's settings, as the server's settings document gives them; empty until loaded. */
public class Config {

  private final JSONObject settings;

  public Config(LibApplication application) {
    this(new JSONObject());
  }

  public Config(JSONObject settings) {
    this.settings = settings;
  }

  public JSONObject getSettings() {
    return settings;
  }
}
