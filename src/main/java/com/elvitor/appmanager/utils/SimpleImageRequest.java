/*
 * Holds the URL and target view for one SimpleImageLoader load; SimpleBitmapLoadRunnable compares
 * it with the loader's current binding.
 */
package com.elvitor.appmanager.utils;

import android.widget.ImageView;

final class SimpleImageRequest
{
    final SimpleImageLoader loader;
    public String url;
    public ImageView view;

    public SimpleImageRequest(SimpleImageLoader loader, final String url, final ImageView view)
    {
        this.loader = loader;
        this.url = url;
        this.view = view;
    }
}
