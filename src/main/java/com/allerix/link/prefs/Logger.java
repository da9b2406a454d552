/*
 * Writes each message to the Android debug log under its tag.
 */
package com.allerix.link.prefs;

import android.util.Log;

public final class Logger {
  public static void log(String tag, String message) {
    Log.d(tag, message);
  }
}
