/*
 * Exercises LibApplication's church handling against JSON served by the stub server. It covers the
 * id-keyed church cache and its load levels, the home, favourite and master church ids, alert text
 * parts, share links, and finding an entry from intent extras. Setup serves church 1, which lists
 * church 2 as a member and has a campus area and a news feed with entries e1 and e2. It also
 * serves church 2, which has its own download link and church 1 as master campus.
 */
package com.vallenor.library;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.vallenor.library.model.Church;
import com.vallenor.library.model.Entry;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class ChurchTest {

  private final LibApplication app = (LibApplication) RuntimeEnvironment.getApplication();

  @Before
  public void setUp() throws Exception {
    Stub.start(app);
    Stub.put("church/1.json", "{\"id\":\"1\",\"name\":\"Grace\",\"masterCampusId\":\"1\","
        + "\"flurryAPIKey\":\"k1\",\"members\":[{\"churchId\":\"2\"}],"
        + "\"areas\":[{\"id\":\"campuses\",\"type\":\"multicampus\"},{\"id\":\"news\",\"type\":\"feed\"}]}");
    Stub.put("church/2.json", "{\"id\":\"2\",\"name\":\"Grace North\",\"masterCampusId\":\"1\","
        + "\"appDownloadLink\":\"https://grace.example/app\"}");
    Stub.put("area/news/0.json", "{\"entries\":[{\"id\":\"e1\"},{\"id\":\"e2\"}]}");
  }

  @Test
  public void churchesAreCachedAndLoaded() {
    Church home = app.createChurch("1");
    // createChurch returns the cached instance for an id, and loadMainChurch fills that same
    // object instead of making a new one.
    assertSame(home, app.createChurch("1"));
    assertSame(home, app.loadMainChurch(home, 0));
    assertTrue(home.isLoaded());
    assertEquals("2", home.getMembers().get(0).getChurchId());
    assertEquals("news", home.getAreaByType("feed").getId());

    // A basic load stops at LOAD_LEVEL.ONLY_INFO but still has the name.
    Church north = app.loadBasicChurch(app.createChurch("2"), 0);
    assertEquals(Church.LOAD_LEVEL.ONLY_INFO, north.getLoadLevel());
    assertEquals("Grace North", north.getName());
    app.clearChurchCache();
    // After the cache is cleared, createChurch makes a new object, and loadSimpleChurch fills in
    // its name even with -1 as the second argument.
    Church kept = app.loadSimpleChurch(app.createChurch("2"), -1);
    assertNotSame(north, kept);
    assertEquals("Grace North", kept.getName());
  }

  @Test
  public void churchesThatCannotBeLoadedGiveNull() {
    // An id the server has no file for gives null, as does loadMainChurch with -1 for a church not
    // loaded before in this test.
    assertNull(app.loadMainChurch(app.createChurch("unknown"), 0));
    assertNull(app.loadMainChurch(app.createChurch("1"), -1));
    // With no home church loaded, the first part is empty; when the home church has been loaded it
    // holds the church name, as in the alert test below.
    assertArrayEquals(new String[]{"", "Service at ten"}, app.getAlertMessageParts("Service at ten"));
  }

  @Test
  public void homeChurch() {
    // Before any choice is made, the home church, the favourites and the master church all default
    // to church 1.
    assertEquals("1", app.getHomeChurchId());
    assertEquals(Collections.singletonList("1"), app.getFavoritesIds());
    assertEquals("1", app.getMasterChurchId());
    app.loadMainChurch(app.createChurch("1"), 0);
    assertTrue(app.isValidHomeChurch("1"));
    // Church 2, listed among church 1's members, is a valid home; church 3 is not.
    assertTrue(app.isValidHomeChurch("2"));
    assertFalse(app.isValidHomeChurch("3"));

    // Making church 2 current also makes it the home church and a favourite, while church 1 stops
    // being one. The master stays 1 from masterCampusId, and the downloads/2 directory is created.
    app.setCurrentChurch(app.loadBasicChurch(app.createChurch("2"), 0));
    assertEquals("2", app.getHomeChurchId());
    assertTrue(app.isHomeOrFavorite("2"));
    assertFalse(app.isHomeOrFavorite("1"));
    assertEquals("1", app.getMasterChurchId());
    assertTrue(new File(app.getFilesDir(), "downloads/2").isDirectory());
  }

  @Test
  public void alertTextNamesTheKeptHomeChurch() {
    app.loadBasicChurch(app.createChurch("1"), 0);
    // The name Grace is still used after the cache is cleared, so the home church's name outlives
    // the cache.
    app.clearChurchCache();
    assertArrayEquals(new String[]{"Grace", "Service at ten"}, app.getAlertMessageParts("Service at ten"));
  }

  @Test
  public void shareTextUsesTheChurchLinkElseTheStore() {
    Church north = app.loadBasicChurch(app.createChurch("2"), 0);
    // A church with appDownloadLink shares that link with one wording. A church without one falls
    // back to the Play Store page for this package, with another wording.
    assertEquals("https://grace.example/app", app.getAppDownloadLink(north));
    assertEquals("Join us in our app: https://grace.example/app", app.getAppShareText(north));
    Church home = app.loadBasicChurch(app.createChurch("1"), 0);
    String store = "https://play.google.com/store/apps/details?id=" + app.getPackageName();
    assertEquals(store, app.getAppDownloadLink(home));
    assertEquals("Get our church app: " + store, app.getAppShareText(home));
  }

  @Test
  public void entryFromIntentLoadsTheFeedArea() {
    Church home = app.loadMainChurch(app.createChurch("1"), 0);
    // The area is found by XTRA_AREA_ID, its entries come from area/news/0.json, and the entry
    // matching XTRA_ENTRY_ID is returned.
    Entry entry = app.getEntryFromIntent(home, extras("news", "e2"));
    assertEquals("e2", entry.getId());

    // An unknown area id, a multicampus (not feed) area, a blank id and a null bundle all give
    // null.
    assertNull(app.getEntryFromIntent(home, extras("unknown", "e2")));
    assertNull(app.getEntryFromIntent(home, extras("campuses", "e2")));
    assertNull(app.getEntryFromIntent(home, extras(" ", "e2")));
    assertNull(app.getEntryFromIntent(home, null));
  }

  private static Bundle extras(String areaId, String entryId) {
    Bundle extras = new Bundle();
    extras.putString(LibApplication.XTRA_AREA_ID, areaId);
    extras.putString(LibApplication.XTRA_ENTRY_ID, entryId);
    return extras;
  }
}
