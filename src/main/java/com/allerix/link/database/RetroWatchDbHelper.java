/*
 * Opens the app's SQLite database and builds three tables: filters, feed items and content
 * providers. SQLiteOpenHelper calls onCreate when the database file is new. It calls onUpgrade
 * when the stored version is below DATABASE_VERSION, and an upgrade here drops every table and
 * recreates it, so all stored rows are lost rather than migrated.
 */
package com.allerix.link.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

final class RetroWatchDbHelper extends SQLiteOpenHelper {
  private static final String DATABASE_NAME = "retrowatch";

  /**
   * Raising this number makes existing installs run onUpgrade, which wipes all three tables.
   */
  private static final int DATABASE_VERSION = 4;

  public RetroWatchDbHelper(Context context) {
    super(context, DATABASE_NAME, null, DATABASE_VERSION);
  }

  @Override
  public final void onCreate(SQLiteDatabase db) {
    // SQLiteOpenHelper runs onCreate inside a transaction, so if one of these statements fails, no
    // partial schema is kept.
    db.execSQL("CREATE TABLE filters(_id Integer primary key autoincrement, type Integer not null, icontype Integer, matching Integer not null, replacetype Integer not null, original Text, replace Text, arg0 integer, arg1 integer, arg2 Text, arg3 Text)");
    db.execSQL("CREATE TABLE feed_item(id Integer primary key autoincrement, type Integer not null, status Integer not null, idstring Text not null, name Text, link Text, keyword Text, content Text, thumbnailurl Text, filetype Integer, fileurl Text, rank Integer, click Integer, like Integer, date Text,arg0 integer, arg1 integer, arg2 Text, arg3 Text)");
    db.execSQL("CREATE TABLE content_provider(id Integer primary key autoincrement, url Text, name Text not null, link Text, desc Text, lastbuild Text, lastupdated Text, ttl Integer, visible Integer, visiblecount Integer, cachingcount Integer, category Integer, categoryname Text, bgdownload Integer, displayorder Integer, parsingtype Integer, sysprop Integer, widget Integer, arg0 integer, arg1 integer, arg2 Text, arg3 Text)");
  }

  @Override
  public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    db.execSQL("DROP TABLE IF EXISTS filters");
    db.execSQL("DROP TABLE IF EXISTS feed_item");
    db.execSQL("DROP TABLE IF EXISTS content_provider");
    // Reusing onCreate keeps an upgraded schema identical to a fresh install's; IF EXISTS lets the
    // drops succeed when an older version lacked a table.
    onCreate(db);
  }
}
