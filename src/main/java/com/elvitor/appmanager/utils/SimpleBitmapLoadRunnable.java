/*
 * Worker task for SimpleImageLoader: loads the bitmap for one request, caches it, and if the view
 * still wants that URL posts a task that sets the bitmap unchanged, with no grayscale step and no
 * Activity needed.
 */
package com.elvitor.appmanager.utils;

import android.graphics.Bitmap;

final class SimpleBitmapLoadRunnable implements Runnable
{
    SimpleImageRequest request;
    private final SimpleImageLoader loader;

    SimpleBitmapLoadRunnable(SimpleImageLoader loader, SimpleImageRequest request)
    {
        this.loader = loader;
        this.request = request;
    }

    public final void run()
    {
        if (!loader.isRequestStale(this.request))
        {
            final Bitmap bitmap = loader.loadBitmap(this.request.url);
            loader.memoryCache.put(this.request.url, bitmap);
            // Rechecked after the slow load, since display may have rebound the view meanwhile.
            if (!loader.isRequestStale(this.request))
            {
                // The view may only be touched on the UI thread.
                final SimpleImageRequest request = this.request;
                request.view.post(new Runnable()
                {
                    public final void run()
                    {
                        request.view.setImageBitmap(bitmap);
                    }
                });
            }
        }
    }
}
