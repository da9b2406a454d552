/*
 * Mutable holder for one feed source's settings, with public fields and their defaults. Its fields
 * parallel the content_provider table's columns.
 */
package com.allerix.link.feed.config;

public final class FeedConfig {
  public int type = 0;

  public String title = null;

  public String url = null;
  
  public String link = null;

  public String description = null;

  public String lastBuild = null;

  public long lastUpdated = 0;

  /**
   * Default is 3600 seconds, one hour.
   */
  public int ttlSeconds = 60 * 60;
  
  public boolean visible = true;
  
  public int visibleCount = 10;
  
  public int cachingCount = 20;
  
  //CATEGORY
  public int category = 0;
  
  public String categoryName = null;
  
  public boolean bgDownload = false;
  
  public int displayOrder = 1001;
  
  /**
   * -1 means no index is set.
   */
  public int selectedIndex = -1;
  public int pendingIndex = -1;
  
  public boolean sysProp = false;
  public int widgetState = 0;
  public String sourceName = null;

}
