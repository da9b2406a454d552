package com.elvitor.appmanager.utils;

import android.widget.ImageView;

final class SimpleImageRequest
{
    final SimpleImageLoader loader;
    public String url;
    public ImageView view;

    public SimpleImageRequest(SimpleImageLoader loader, final String u, final ImageView v)
    {
        this.loader = loader;
        this.url = u;
        this.view = v;
    }
}
