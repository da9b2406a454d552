package com.elvitor.appmanager.utils;

import android.widget.ImageView;

final class ImageRequest
{
    final AsyncImageLoader loader;
    public String url;
    public ImageView view;

    public ImageRequest(AsyncImageLoader loader, final String u, final ImageView v)
    {
        this.loader = loader;
        this.url = u;
        this.view = v;
    }
}
