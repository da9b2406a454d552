// Stand-in for xUtils' bitmap.BitmapCommonUtils: the screen size, used as the bound for loaded images.
package com.lidroid.xutils.bitmap;

import android.content.Context;
import android.util.DisplayMetrics;

public final class BitmapCommonUtils {
	private BitmapCommonUtils() {
	}

	public static BitmapSize getScreenSize(Context context) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		return new BitmapSize(metrics.widthPixels, metrics.heightPixels);
	}

	/** A width and height in pixels. */
	public static final class BitmapSize {
		public final int width;
		public final int height;

		public BitmapSize(int width, int height) {
			this.width = width;
			this.height = height;
		}

		/** This size divided by factor (at least 1 pixel each way). */
		public BitmapSize scaleDown(int factor) {
			return new BitmapSize(Math.max(1, width / factor), Math.max(1, height / factor));
		}
	}
}
