/*
 * Linear Animation that moves an Indicationview's progress from a start value to an end value
 * clamped to 0–100, and calls setProgress on every frame. setTarget starts from the previous end
 * value, and jumpTo sets both ends equal so the run holds one value.
 */
package com.allerix.link.widget;

import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.Transformation;

public final class IndicationAnimation extends Animation {
 final Indicationview view;
 private int startValue = 0;
 private int endValue = 0;
 public int mode;

 public IndicationAnimation(Indicationview view) {
  super();
  this.view = view;
  // Seeding from the view's current progress makes the first setTarget animate from where the view
  // already is.
  this.endValue = view.progress;
  setInterpolator(new LinearInterpolator());
 }

 public final void setTarget(int target) {
  if (target < 0) {
   target = 0;
  }
  if (target > 100) {
   target = 100;
  }
  startValue = endValue;
  endValue = target;
 }

 @Override
 protected final void applyTransformation(float interpolatedTime, Transformation transform) {
  super.applyTransformation(interpolatedTime, transform);
  // For example, a start of 20, an end of 80 and a time of 0.5 give 50; the int cast truncates
  // fractions.
  int val = (int) (startValue + (endValue - startValue) * interpolatedTime);
  view.setProgress(val);
 }

 public final void jumpTo(int finalVal) {
  if (finalVal < 0) {
   finalVal = 0;
  }
  if (finalVal > 100) {
   finalVal = 100;
  }
  startValue = finalVal;
  endValue = finalVal;
 }
}
