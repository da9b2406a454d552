/*
 * Turns horizontal flings on a ScreenShotGallery into page changes and keeps the parent from
 * taking over scroll gestures.
 */
package com.elvitor.appinphone.widget;

import android.view.GestureDetector;
import android.view.MotionEvent;

final class GalleryGestureListener extends
		GestureDetector.SimpleOnGestureListener {
	final ScreenShotGallery gallery;

	GalleryGestureListener(ScreenShotGallery gallery) {
		this.gallery = gallery;
	}

	@Override
	public final boolean onFling(MotionEvent start, MotionEvent end,
			float velocityX, float velocityY) {
		float minimum = 400f;

		float absoluteX = Math.abs(velocityX);

		// A fling counts only when it is mostly horizontal and faster than 400 px/s. For example,
		// vx=-800 with vy=300 calls next(), and vx=350 is ignored. A positive vx, meaning a swipe
		// right, goes back.
		if (absoluteX > Math.abs(velocityY) && absoluteX > minimum) {
			if (velocityX > 0)
				this.gallery.previous();
			else
				this.gallery.next();
		}

		return true;
	}

	@Override
	public final boolean onScroll(MotionEvent e1, MotionEvent e2,
			float distanceX, float distanceY) {
		// Asks the parent not to intercept the rest of this touch stream, so horizontal drags stay
		// with the gallery.
		gallery.getParent().requestDisallowInterceptTouchEvent(true);

		return true;
	}
}
