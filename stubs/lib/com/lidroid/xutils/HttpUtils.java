// Stand-in for xUtils' HttpUtils: downloads a URL to a file in the background. All instances share
// one pool (size set by configRequestThreadPoolSize, 2 at start); downloads beyond it wait in the
// queue in State.WAITING. See HttpHandler for the transfer itself.
package com.lidroid.xutils;

import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class HttpUtils {
	private static final ThreadPoolExecutor POOL = new ThreadPoolExecutor(2, 2, 30, TimeUnit.SECONDS,
			new LinkedBlockingQueue<Runnable>(), r -> {
				Thread t = new Thread(r, "HttpUtils-download");
				t.setDaemon(true);
				return t;
			});

	static {
		POOL.allowCoreThreadTimeOut(true);
	}

	public HttpUtils configRequestThreadPoolSize(int size) {
		if (size > 0) {
			synchronized (POOL) {
				if (size > POOL.getMaximumPoolSize()) {
					POOL.setMaximumPoolSize(size);
					POOL.setCorePoolSize(size);
				} else {
					POOL.setCorePoolSize(size);
					POOL.setMaximumPoolSize(size);
				}
			}
		}
		return this;
	}

	/**
	 * Returns at once; the file lands at target. With autoResume an existing partial file is
	 * continued (HTTP Range); with autoRename the finished file takes the name the server gives in
	 * Content-Disposition, in the same folder.
	 */
	public HttpHandler<File> download(String url, String target, boolean autoResume, boolean autoRename,
			RequestCallBack<File> callBack) {
		HttpHandler<File> handler = new HttpHandler<File>(url, target, autoResume, autoRename, callBack);
		handler.startOn(POOL);
		return handler;
	}
}
