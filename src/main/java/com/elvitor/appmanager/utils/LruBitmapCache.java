/*
 * Memory cache of bitmaps by string key with a byte budget of one third of the VM's maximum heap.
 * The LinkedHashMap keeps access order, so get moves an entry to the end and put evicts from the
 * front, the least recently used, until the total fits.
 */
package com.elvitor.appmanager.utils;

import android.graphics.Bitmap;

import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public final class LruBitmapCache
{
    private Map<String, Bitmap> cache;
    private long currentSize = 0L;
    private long maxSize = 1000000L;

    public LruBitmapCache()
    {
        // The third argument true selects access order instead of insertion order.
        this.cache = Collections.synchronizedMap(new LinkedHashMap(10, 1.5f, true));
        // Example: a 192 MB maximum heap gives a 64 MB budget, replacing the initial 1,000,000.
        this.maxSize = Runtime.getRuntime().maxMemory() / 3L;
    }

    private static long sizeOf(final Bitmap bitmap)
    {
        // Bytes per row times rows; a null bitmap counts as zero, so null results of failed loads
        // take no budget.
        return bitmap == null ? 0L : bitmap.getRowBytes() * bitmap.getHeight();
    }

    public final synchronized Bitmap get(final String id)
    {
        Bitmap bitmap = null;
        try
        {
            bitmap = !this.cache.containsKey(id) ? null : this.cache.get(id);
        }
        catch (NullPointerException ex)
        {
        }
        return bitmap;
    }

    public final synchronized void put(final String id, final Bitmap bitmap)
    {
        try
        {
            // Subtracting the replaced bitmap's size first keeps the running total from counting a
            // key twice.
            if (this.cache.containsKey(id))
                this.currentSize -= sizeOf(this.cache.get(id));

            this.cache.put(id, bitmap);
            this.currentSize += sizeOf(bitmap);

            if (this.currentSize > this.maxSize)
            {
                final Iterator<Map.Entry<String, Bitmap>> iter = this.cache.entrySet().iterator();
                while (iter.hasNext())
                {
                    final Map.Entry<String, Bitmap> entry = iter.next();
                    this.currentSize -= sizeOf(entry.getValue());
                    iter.remove();
                    // If the new bitmap alone exceeds the budget, eviction reaches and removes it
                    // too.
                    if (this.currentSize <= this.maxSize)
                        break;
                }
            }
        }
        catch (Throwable th)
        {
            th.printStackTrace();
        }
    }
}
