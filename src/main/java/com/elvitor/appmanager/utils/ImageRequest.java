/*
 * Pairs a URL with the ImageView that asked for it; the loader's runnables compare it with the
 * view's current binding.
 */
package com.elvitor.appmanager.utils;

import android.widget.ImageView;

final class ImageRequest
{
    final AsyncImageLoader loader;
    public String url;
    public ImageView view;

    public ImageRequest(AsyncImageLoader loader, final String url, final ImageView view)
    {
        this.loader = loader;
        this.url = url;
        this.view = view;
    }
}
