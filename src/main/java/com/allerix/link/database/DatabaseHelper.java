package com.allerix.link.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.allerix.link.feed.config.FeedConfig;
import com.allerix.link.feed.config.FeedItem;

import java.util.ArrayList;

/**
 * Opens the "retrowatch" database and reads and writes its tables for the feed code.
 */
public final class DatabaseHelper {
  private final RetroWatchDbHelper helper;
  private SQLiteDatabase db;

  public DatabaseHelper(Context context) {
    helper = new RetroWatchDbHelper(context);
  }

  public DatabaseHelper open() {
    db = helper.getWritableDatabase();
    return this;
  }

  public void close() {
    helper.close();
    db = null;
  }

  /**
   * The filters rows in the column order FeedManager reads: id, type, position, state, ttl,
   * title, query.
   */
  public Cursor queryRows() {
    return db.rawQuery("SELECT _id, type, icontype, matching, replacetype, original, \"replace\" FROM filters ORDER BY _id", null);
  }

  /**
   * One FeedConfig per content_provider row; the row id is the config's type.
   */
  public ArrayList<FeedConfig> queryConfigs() {
    ArrayList<FeedConfig> configs = new ArrayList<FeedConfig>();
    Cursor cursor = db.rawQuery("SELECT id, name, url, lastupdated, ttl, cachingcount, widget FROM content_provider ORDER BY displayorder, id", null);
    while (cursor.moveToNext()) {
      FeedConfig config = new FeedConfig();
      config.type = cursor.getInt(0);
      config.title = cursor.getString(1);
      config.url = cursor.getString(2);
      config.lastUpdated = cursor.isNull(3) ? 0 : Long.parseLong(cursor.getString(3));
      if (!cursor.isNull(4)) {
        config.ttlSeconds = cursor.getInt(4);
      }
      if (!cursor.isNull(5)) {
        config.cachingCount = cursor.getInt(5);
      }
      config.widgetState = cursor.getInt(6);
      configs.add(config);
    }
    cursor.close();
    return configs;
  }

  public void setLastUpdated(int type, long millis) {
    ContentValues values = new ContentValues();
    values.put("lastupdated", String.valueOf(millis));
    db.update("content_provider", values, "id = ?", new String[] {String.valueOf(type)});
  }

  /**
   * Starts a new batch of results for a type: the type's older items are removed.
   */
  public void begin(int type) {
    db.delete("feed_item", "type = ?", new String[] {String.valueOf(type)});
  }

  public void store(ArrayList<FeedItem> items) {
    db.beginTransaction();
    try {
      for (FeedItem item : items) {
        ContentValues values = new ContentValues();
        values.put("type", item.type);
        values.put("status", item.status);
        values.put("idstring", item.idString);
        values.put("name", item.name);
        values.put("link", item.link);
        values.put("keyword", item.keyword);
        values.put("content", item.content);
        values.put("date", item.date);
        db.insert("feed_item", null, values);
      }
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
    }
  }
}
