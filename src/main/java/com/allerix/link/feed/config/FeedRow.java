package com.allerix.link.feed.config;

/**
 * One row of the filters table as FeedManager loads it.
 */
public final class FeedRow {
  public int id;
  public int type;
  public int position;
  public int state;
  public int ttl;
  public String title;
  public String query;
}
