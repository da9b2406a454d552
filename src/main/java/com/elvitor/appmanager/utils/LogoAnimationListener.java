/*
 * Restarts the logo animation each time it ends, unless the view's drawDefault flag is set.
 */
package com.elvitor.appmanager.utils;

import android.view.animation.Animation;

final class LogoAnimationListener implements Animation.AnimationListener
{
    final LogoView view;

    LogoAnimationListener(LogoView view)
    {
        this.view = view;
    }

    public final void onAnimationStart(final Animation animation)
    {
    }

    public final void onAnimationRepeat(final Animation animation)
    {
    }

    public final void onAnimationEnd(final Animation animation)
    {
        if (!this.view.drawDefault)
        {
            // Progress is reset so the next run counts up from 0 instead of from the last value.
            this.view.animation.progress = 0;
            this.view.playAnimation();
        }
    }
}
