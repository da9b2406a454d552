package com.allerix.link.prefs;

import android.util.Log;

/**
 * Debug-level log of the feed code; same shape as Logger.
 */
public final class DebugLog {
  public static void log(String tag, String message) {
    Log.d(tag, message);
  }
}
