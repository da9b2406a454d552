/*
 * Fills ImageView widgets from URLs in the background, like AsyncImageLoader but showing bitmaps
 * in their own colors. display binds the view to its URL in imageViewUrls, paints a memory-cache
 * hit directly, or queues a SimpleBitmapLoadRunnable on a five-thread pool. That runnable calls
 * loadBitmap, which tries the disk file and otherwise downloads into it, then stores the result in
 * memoryCache and posts it to the view. isRequestStale compares each request with the view's
 * latest URL so late results for a reused view are dropped.
 */
package com.elvitor.appmanager.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.widget.ImageView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class SimpleImageLoader
{
    /**
     * Package-private so SimpleBitmapLoadRunnable can store results in it.
     */
    LruBitmapCache memoryCache = new LruBitmapCache();
    private File cacheDir;
    private ExecutorService executor;
    /**
     * Weak keys let views that are otherwise unreachable drop out; synchronization is needed
     * because the UI thread writes while workers read.
     */
    private Map<ImageView, String> imageViewUrls = Collections.synchronizedMap(new WeakHashMap());

    public SimpleImageLoader(final Context ctx)
    {
        // Same external folder as AsyncImageLoader, so the two loaders share downloaded files;
        // without mounted storage the app's private cache directory is used.
        if (Environment.getExternalStorageState().equals("mounted"))
            this.cacheDir = new File(Environment.getExternalStorageDirectory().toString() + "/com.appStore/cache/");
        else
            this.cacheDir = ctx.getCacheDir();

        if (!this.cacheDir.exists())
            this.cacheDir.mkdirs();

        this.executor = Executors.newFixedThreadPool(5);
    }

    private static Bitmap decodeFile(final File imageFile)
    {
        Bitmap bitmap = null;
        try
        {
            final BitmapFactory.Options options = new BitmapFactory.Options();
            // The first pass fills only outWidth and outHeight.
            options.inJustDecodeBounds = true;
            try (FileInputStream in = new FileInputStream(imageFile))
            {
                BitmapFactory.decodeStream(in, null, options);
            }
            final int REQUIRED_SIZE = 500;
            int width = options.outWidth; int height = options.outHeight;
            int scale = 1;
            // Doubles the sample size while both halved sides stay at least 500. Example:
            // 1000x3000 halves once to 500x1500, then stops because 250 is below 500, so scale is
            // 2.
            do
            {
                if (width / 2 >= REQUIRED_SIZE && height / 2 >= REQUIRED_SIZE)
                {
                    width /= 2;
                    height /= 2;
                    scale *= 2;
                }
                else
                {
                    break;
                }
            }
            while (true);
            final BitmapFactory.Options scaledOptions = new BitmapFactory.Options();
            scaledOptions.inSampleSize = scale;
            try (FileInputStream in = new FileInputStream(imageFile))
            {
                bitmap = BitmapFactory.decodeStream(in, null, scaledOptions);
            }
        }
        catch (IOException e)
        {
            // An unreadable file yields null, which the caller treats as a miss.
            bitmap = null;
        }
        return bitmap;
    }

    Bitmap loadBitmap(final String url)
    {
        // Hash-code file names mean equal hash codes map two URLs to one file.
        final File f = new File(this.cacheDir, String.valueOf(url.hashCode()));
        Bitmap bitmap = null;
        if (f.exists())
            bitmap = decodeFile(f);

        // A missing or undecodable file triggers a download that overwrites it.
        if (bitmap == null)
        {
            try
            {
                HttpURLConnection conn = (HttpURLConnection)new URL(url).openConnection();
                conn.setConnectTimeout(30000);
                conn.setReadTimeout(30000);
                conn.setInstanceFollowRedirects(true);
                // The download goes to disk first and is decoded from there, so the file doubles
                // as the disk cache.
                try (InputStream is = conn.getInputStream(); OutputStream os = new FileOutputStream(f))
                {
                    copyStream(is, os);
                }
                finally
                {
                    conn.disconnect();
                }
                bitmap = decodeFile(f);
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
                // Removing the failed file stops later calls from decoding a partial download.
                f.delete();
                bitmap = null;
            }
        }
        return bitmap;
    }

    private static void copyStream(final InputStream is, final OutputStream os) throws IOException
    {
        byte[] buffer = new byte[1024];
        int len = 0;

        while ((len = is.read(buffer, 0, buffer.length)) != -1)
            os.write(buffer, 0, len);
    }

    public final void display(final String url, final ImageView imageView)
    {
        // Binding before the lookup marks any earlier load for this view as stale.
        this.imageViewUrls.put(imageView, url);
        Bitmap bitmap = this.memoryCache.get(url);

        if (bitmap != null)
            imageView.setImageBitmap(bitmap);
        else
        {
            executor.submit(new SimpleBitmapLoadRunnable(this, new SimpleImageRequest(this, url, imageView)));
        }
    }

    // True when the view is no longer bound to the request's URL.
    final boolean isRequestStale(final SimpleImageRequest request)
    {
        final String url = this.imageViewUrls.get(request.view);
        return url == null || !url.equals(request.url);
    }
}
