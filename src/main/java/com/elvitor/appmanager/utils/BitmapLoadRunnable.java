/*
 * Worker-thread task that reads or downloads the bitmap for one ImageRequest, caches it and passes
 * it to the UI thread for display.
 */
package com.elvitor.appmanager.utils;

import android.app.Activity;
import android.graphics.Bitmap;

final class BitmapLoadRunnable implements Runnable
{
    ImageRequest request;
    private final AsyncImageLoader loader;

    BitmapLoadRunnable(AsyncImageLoader loader, ImageRequest request)
    {
        this.loader = loader;
        this.request = request;
    }

    public final void run()
    {
        // Skipping a stale request avoids loading for a view already rebound.
        if (!loader.isRequestStale(this.request))
        {
            final Bitmap bitmap = loader.loadBitmap(this.request.url);
            loader.memoryCache.put(this.request.url, bitmap);
            // Checked again because the view may have been rebound during the load; the bitmap
            // stays cached either way. The view's context must be an Activity for the cast below.
            if (!loader.isRequestStale(this.request))
            {
                ((Activity)this.request.view.getContext()).runOnUiThread(new BitmapDisplayRunnable(loader, bitmap, this.request));
            }
        }
    }
}
