/*
 * Opens one SQLite file, app.db at version 1, for the whole process, and get hands out the same
 * helper each time.
 */
package com.vallenor.library;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/** The app's one database; get opens its connection the first time. */
public class AppDatabase extends SQLiteOpenHelper {

  private static AppDatabase instance;

  private AppDatabase(Context context) {
    super(context, "app.db", null, 1);
    // Opening the writable database here creates or opens the file as soon as the helper is made,
    // not on the first query.
    getWritableDatabase();
  }

  public static synchronized AppDatabase get(Context context) {
    if (instance == null) {
      instance = new AppDatabase(context.getApplicationContext());
    }
    return instance;
  }

  @Override
  public void onCreate(SQLiteDatabase db) {
  }

  @Override
  public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
  }
}
