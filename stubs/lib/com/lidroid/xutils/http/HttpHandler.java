// Stand-in for xUtils' http.HttpHandler: one download to a file, run on HttpUtils' pool through
// HttpURLConnection (so the http.proxyHost/http.proxyPort properties apply). Every callback is
// posted to the main looper; none is delivered after cancel().
package com.lidroid.xutils.http;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HttpHandler<T> implements Runnable {
	public enum State {
		WAITING, STARTED, LOADING, FAILURE, CANCELLED, SUCCESS
	}

	private static final Pattern FILE_NAME = Pattern.compile("filename=\"?([^\";]+)\"?");

	private final String url;
	private final File target;
	private final boolean autoResume;
	private final boolean autoRename;
	private final RequestCallBack<T> callBack;
	private volatile State state = State.WAITING;
	private volatile boolean cancelled;
	private volatile HttpURLConnection connection;
	private Future<?> future;

	public HttpHandler(String url, String target, boolean autoResume, boolean autoRename, RequestCallBack<T> callBack) {
		this.url = url;
		this.target = new File(target);
		this.autoResume = autoResume;
		this.autoRename = autoRename;
		this.callBack = callBack;
	}

	public synchronized void startOn(ExecutorService pool) {
		future = pool.submit(this);
	}

	public State getState() {
		return state;
	}

	public RequestCallBack<T> getRequestCallBack() {
		return callBack;
	}

	public boolean isCancelled() {
		return cancelled;
	}

	/** Stops the transfer or takes it off the queue, then onCancelled follows; no effect once ended. */
	public void cancel() {
		synchronized (this) {
			if (cancelled || state == State.SUCCESS || state == State.FAILURE)
				return;
			cancelled = true;
			state = State.CANCELLED;
			if (future != null)
				future.cancel(false);
		}
		final HttpURLConnection c = connection;
		if (c != null) // disconnect drains a stalled body until the read times out: keep it off the caller's thread
			new Thread(c::disconnect).start();
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (callBack != null)
					callBack.onCancelled();
			}
		});
	}

	private synchronized boolean moveTo(State next) {
		if (cancelled)
			return false;
		state = next;
		return true;
	}

	private void post(final int event, final long total, final long current, final Object arg) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@SuppressWarnings("unchecked")
			@Override
			public void run() {
				if (cancelled || callBack == null)
					return;
				if (event == 0)
					callBack.onStart();
				else if (event == 1)
					callBack.onLoading(total, current, false);
				else if (event == 2)
					callBack.onSuccess((ResponseInfo<T>) arg);
				else
					callBack.onFailure((HttpException) arg, ((HttpException) arg).getMessage());
			}
		});
	}

	@Override
	public void run() {
		if (!moveTo(State.STARTED))
			return;
		post(0, 0, 0, null);
		HttpException failure;
		try {
			ResponseInfo<File> info = fetch();
			if (info != null && moveTo(State.SUCCESS))
				post(2, 0, 0, info);
			return;
		} catch (HttpException e) {
			failure = e;
		} catch (IOException e) {
			failure = new HttpException(e.toString(), e);
		} finally {
			HttpURLConnection c = connection;
			connection = null;
			if (c != null)
				c.disconnect();
		}
		if (moveTo(State.FAILURE))
			post(3, 0, 0, failure);
	}

	/** Returns null when cancelled on the way. */
	private ResponseInfo<File> fetch() throws IOException, HttpException {
		File dir = target.getAbsoluteFile().getParentFile();
		if (dir != null)
			dir.mkdirs();
		long have = autoResume && target.isFile() ? target.length() : 0;
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		connection = conn;
		if (cancelled)
			return null;
		conn.setConnectTimeout(15000);
		conn.setReadTimeout(30000);
		if (have > 0)
			conn.setRequestProperty("Range", "bytes=" + have + "-");
		int code = conn.getResponseCode();
		long total;
		long current = 0;
		if (code == 206 && have > 0) {
			current = have;
			total = rangeTotal(conn, have + conn.getContentLengthLong());
		} else if (code == 416 && have > 0 && rangeTotal(conn, -1) == have) {
			current = total = have; // the file was already complete
		} else if (code == 200) {
			total = conn.getContentLengthLong();
		} else {
			throw new HttpException(code + " " + conn.getResponseMessage());
		}
		if (code != 416) {
			if (!moveTo(State.LOADING))
				return null;
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(target, current > 0);
			try {
				byte[] buf = new byte[8192];
				long lastPost = 0;
				int n;
				while ((n = in.read(buf)) != -1) {
					if (cancelled)
						return null;
					out.write(buf, 0, n);
					current += n;
					long now = System.nanoTime() / 1000000L;
					if (now - lastPost >= 250) {
						lastPost = now;
						post(1, total, current, null);
					}
				}
			} finally {
				out.close();
				in.close();
			}
		}
		if (cancelled)
			return null;
		if (total >= 0 && current < total)
			throw new HttpException("connection closed after " + current + " of " + total + " bytes");
		post(1, total < 0 ? current : total, current, null);
		if (autoRename)
			rename(conn.getHeaderField("Content-Disposition"));
		return new ResponseInfo<File>();
	}

	/** The full length from "Content-Range: bytes a-b/N", or fallback. */
	private static long rangeTotal(HttpURLConnection conn, long fallback) {
		String range = conn.getHeaderField("Content-Range");
		int slash = range == null ? -1 : range.lastIndexOf('/');
		try {
			return slash < 0 ? fallback : Long.parseLong(range.substring(slash + 1).trim());
		} catch (NumberFormatException e) {
			return fallback;
		}
	}

	private void rename(String disposition) {
		Matcher m = disposition == null ? null : FILE_NAME.matcher(disposition);
		if (m != null && m.find())
			target.renameTo(new File(target.getAbsoluteFile().getParentFile(), new File(m.group(1).trim()).getName()));
	}
}
