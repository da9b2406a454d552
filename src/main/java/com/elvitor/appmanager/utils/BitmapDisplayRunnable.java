package com.elvitor.appmanager.utils;

import android.graphics.Bitmap;
import android.widget.ImageView;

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
        if (!loader.isRequestCurrent(this.request) && this.bitmap != null)
        {
            Bitmap bitmap = this.bitmap;
            AppUtils.getInstance();
            bitmap = AppUtils.toGrayscale(bitmap);
            ImageView imageView = this.request.view;
            imageView.setImageBitmap(bitmap);
        }
    }
}
