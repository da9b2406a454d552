package com.allerix.link.feed.config;

/**
 * One result of a keyword request; the fields are the feed_item columns that get filled.
 */
public final class FeedItem {
  public int type;
  public int status = 0;
  public String idString;
  public String name;
  public String link;
  public String keyword;
  public String content;
  public String date;
}
