/*
 * Bitmap load callback for ImageView targets that holds a reference to the details screen but adds
 * no behaviour to the default xUtils callback.
 */
package com.elvitor.appinphone.ui;

import android.widget.ImageView;

import com.lidroid.xutils.bitmap.callback.DefaultBitmapLoadCallBack;

final class ScreenshotLoadCallback extends DefaultBitmapLoadCallBack<ImageView> {
    final AppDetails details;

    ScreenshotLoadCallback(AppDetails appDetails) {
        this.details = appDetails;
    }
}
