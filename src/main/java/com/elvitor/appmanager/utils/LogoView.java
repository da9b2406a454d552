/*
 * Builds a View whose LogoAnimation runs 1000 ms with a listener bound to this view; playAnimation
 * starts it, and setProgress discards its value.
 */
package com.elvitor.appmanager.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Loading logo: replays its LogoAnimation until drawDefault is set.
 */
public class LogoView extends View {

	boolean drawDefault = false;
	LogoAnimation animation;

	public LogoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		animation = new LogoAnimation(this);
		animation.setDuration(1000);
		animation.setAnimationListener(new LogoAnimationListener(this));
	}

	public void setProgress(int progress) {
	}

	public void playAnimation() {
		startAnimation(animation);
	}
}
