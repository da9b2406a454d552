package com.allerix.link.prefs;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

/**
 * Drops the background drawables of a view tree so a destroyed screen can be
 * collected.
 */
public final class ViewCleaner {
  public static void release(View view) {
    if (view == null) {
      return;
    }
    if (view.getBackground() != null) {
      view.getBackground().setCallback(null);
    }
    view.setBackground(null);
    if (view instanceof ViewGroup) {
      ViewGroup group = (ViewGroup) view;
      for (int i = 0; i < group.getChildCount(); i++) {
        release(group.getChildAt(i));
      }
      if (!(view instanceof AdapterView)) {
        group.removeAllViews();
      }
    }
  }
}
