/*
 * Drives a LogoView's progress from 0 to 100 over the animation's run, calling setProgress only
 * when the whole-number value changes.
 */
package com.elvitor.appmanager.utils;

import android.view.animation.Animation;
import android.view.animation.Transformation;

public final class LogoAnimation extends Animation
{
    final LogoView view;
    int progress = 0;
    private int maxProgress = 100;

    public LogoAnimation(final LogoView view)
    {
        this.view = view;
    }

    protected final void applyTransformation(final float interpolatedTime, final Transformation transformation)
    {
        super.applyTransformation(interpolatedTime, transformation);
        // Example: interpolatedTime 0.257 gives 25; abs turns negative interpolator output
        // positive.
        final int value = (int)(Math.abs(interpolatedTime) * this.maxProgress);
        if (this.progress != value)
        {
            this.progress = value;
            this.view.setProgress(this.progress);
        }
    }
}
