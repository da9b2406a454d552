// Stand-in for xUtils' bitmap.callback.BitmapLoadCallBack: what BitmapUtils.display does with a
// loaded image (or a failure), called on the main thread.
package com.lidroid.xutils.bitmap.callback;

import android.graphics.Bitmap;
import android.view.View;

public abstract class BitmapLoadCallBack<T extends View> {
	public abstract void onLoadCompleted(T container, String uri, Bitmap bitmap);

	public abstract void onLoadFailed(T container, String uri);
}
