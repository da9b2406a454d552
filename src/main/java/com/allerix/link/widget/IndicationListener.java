/*
 * Receives the view's progress on each draw, and a call when an animation ends.
 */
package com.allerix.link.widget;

public interface IndicationListener {
 void onFinished();
 void onProgress(int progress);
}
