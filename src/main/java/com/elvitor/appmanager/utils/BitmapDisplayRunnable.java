/*
 * Runs on the UI thread and sets the downloaded bitmap, converted to grayscale, on the request's
 * view, but only if the view still wants the same URL and a bitmap was produced; otherwise it does
 * nothing.
 */
package com.elvitor.appmanager.utils;

import android.graphics.Bitmap;

final class BitmapDisplayRunnable implements Runnable
{
    Bitmap bitmap;
    ImageRequest request;
    final AsyncImageLoader loader;

    public BitmapDisplayRunnable(AsyncImageLoader loader, final Bitmap bitmap, final ImageRequest request)
    {
        this.loader = loader;
        this.bitmap = bitmap;
        this.request = request;
    }

    public final void run()
    {
        if (!loader.isRequestStale(this.request) && this.bitmap != null)
        {
            AppUtils.getInstance();
            this.request.view.setImageBitmap(AppUtils.toGrayscale(this.bitmap));
        }
    }
}
