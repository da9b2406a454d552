/*
 * Fetches one keyword's feed with HttpURLConnection on a new thread started by execute(), and
 * reads the body as UTF-8 only on HTTP 200. The callback is a static shared by every task. It is
 * read once under the class lock after the request ends, so a task delivers to whichever callback
 * is set at that moment, or to none.
 */
package com.allerix.link.http;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Requests the news feed for one keyword on its own thread and hands (type, body, state) to the
 * result callback: state 0 for HTTP 200, else the HTTP status, or -1 when no answer came.
 */
public final class KeywordRequestTask implements Runnable {
    private static final String FEED_URL = "http://feed.example/rss?q=";

    private static ResultCallback resultCallback;

    private final Context context;
    private final int type;
    private final String query;

    public KeywordRequestTask(Context context, int type, String query) {
        this.context = context;
        this.type = type;
        this.query = query;
    }

    public static synchronized void setResultCallback(ResultCallback callback) {
        resultCallback = callback;
    }

    public void execute() {
        new Thread(this, "KeywordRequestTask").start();
    }

    @Override
    public void run() {
        String body = null;
        int state = -1;
        HttpURLConnection connection = null;
        try {
            // The keyword is URL-encoded as UTF-8 and appended to the fixed query URL; the connect
            // and read timeouts are both 10 seconds.
            connection = (HttpURLConnection) new URL(FEED_URL + URLEncoder.encode(query, "UTF-8")).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            int code = connection.getResponseCode();
            // A 404 gives state 404 and a null body. An exception before any response keeps -1.
            // One thrown while reading after a 200 leaves state 0 with a null body.
            state = code == HttpURLConnection.HTTP_OK ? 0 : code;
            if (state == 0) {
                InputStream in = connection.getInputStream();
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int count;
                while ((count = in.read(buffer)) > 0) {
                    out.write(buffer, 0, count);
                }
                in.close();
                body = out.toString("UTF-8");
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Disconnect runs on every path, including after an exception.
            if (connection != null) {
                connection.disconnect();
            }
        }
        ResultCallback callback;
        synchronized (KeywordRequestTask.class) {
            callback = resultCallback;
        }
        if (callback != null) {
            callback.onResult(type, body, state);
        }
    }
}
