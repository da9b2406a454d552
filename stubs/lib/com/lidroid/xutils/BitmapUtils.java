// Stand-in for xUtils' BitmapUtils: loads an image URL in the background, decodes it scaled down to
// the configured maximum size, and hands it to the callback on the main thread. A view given a
// newer URL in the meantime does not get the older image.
package com.lidroid.xutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.lidroid.xutils.bitmap.BitmapCommonUtils;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Each display opens a new connection and decodes again, with no memory or disk cache, unlike
 * xUtils' BitmapUtils, which caches the bitmaps it loads.
 */
public class BitmapUtils {
	private static final ExecutorService POOL = Executors.newFixedThreadPool(3, r -> {
		Thread t = new Thread(r, "BitmapUtils-load");
		t.setDaemon(true);
		return t;
	});

	private final Map<View, String> pending = new WeakHashMap<View, String>();
	private final BitmapCommonUtils.BitmapSize screen;
	private volatile Bitmap.Config config = Bitmap.Config.ARGB_8888;
	private volatile BitmapCommonUtils.BitmapSize maxSize;

	public BitmapUtils(Context context) {
		screen = BitmapCommonUtils.getScreenSize(context);
	}

	public BitmapUtils configDefaultBitmapConfig(Bitmap.Config config) {
		this.config = config;
		return this;
	}

	public BitmapUtils configDefaultBitmapMaxSize(BitmapCommonUtils.BitmapSize maxSize) {
		this.maxSize = maxSize;
		return this;
	}

	/** Call on the main thread. */
	public <T extends View> void display(final T container, final String uri, final BitmapLoadCallBack<T> callBack) {
		pending.put(container, uri);
		final BitmapCommonUtils.BitmapSize bound = maxSize != null ? maxSize : screen;
		final Bitmap.Config cfg = config;
		final Handler main = new Handler(Looper.getMainLooper());
		POOL.execute(() -> {
			Bitmap bitmap = null;
			try {
				bitmap = load(uri, bound, cfg);
			} catch (Exception e) {
				bitmap = null;
			}
			final Bitmap result = bitmap;
			main.post(() -> {
				if (!uri.equals(pending.get(container)))
					return;
				pending.remove(container);
				if (result != null)
					callBack.onLoadCompleted(container, uri, result);
				else
					callBack.onLoadFailed(container, uri);
			});
		});
	}

	private static Bitmap load(String uri, BitmapCommonUtils.BitmapSize bound, Bitmap.Config cfg) throws Exception {
		URLConnection conn = new URL(uri).openConnection();
		conn.setConnectTimeout(15000);
		conn.setReadTimeout(30000);
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		InputStream in = conn.getInputStream();
		try {
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) != -1)
				bytes.write(buf, 0, n);
		} finally {
			in.close();
		}
		byte[] data = bytes.toByteArray();
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeByteArray(data, 0, data.length, opts);
		int sample = 1;
		while (opts.outWidth / (sample * 2) >= bound.width && opts.outHeight / (sample * 2) >= bound.height)
			sample *= 2;
		opts.inJustDecodeBounds = false;
		opts.inSampleSize = sample;
		opts.inPreferredConfig = cfg;
		Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, opts);
		if (bitmap == null || (bitmap.getWidth() <= bound.width && bitmap.getHeight() <= bound.height))
			return bitmap;
		float scale = Math.min((float) bound.width / bitmap.getWidth(), (float) bound.height / bitmap.getHeight());
		return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
				Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
	}
}
