/*
 * Runs one HTTP GET off the main thread through the shared ApiHttpClient and reports the outcome
 * to a ResponseCallback on the main thread. doInBackground yields one of three values: the body
 * string on status 200, the Integer status code otherwise, or null after an IOException.
 * onPostExecute turns null or a non-200 Integer into onFailure and anything else into onSuccess
 * with the body. Nothing is reported when there is no callback or when the context is an Activity
 * that is finishing.
 */
package com.elvitor.appmanager.network;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;

/**
 * Async task that sends an HTTP GET request and returns the response body.
 *
 */
public final class GetJsonTask extends AsyncTask<Void, Void, Object> {

    private Context context;
    private String url;
    private String tag;
    private ResponseCallback callback;
    /**
     * Fetched from HttpClientHolder when the task is constructed, so all tasks share one client
     * instance.
     */
    private ApiHttpClient httpClient = HttpClientHolder.getInstance().getClient();

    public GetJsonTask(Context context, String tag, ResponseCallback callback, String url) {
        this.context = context;
        this.tag = tag;
        this.callback = callback;
        this.url = url;
    }

    @SuppressWarnings("unchecked")
	private Object executeGet() {
        try {
            String url = this.url;
            Log.e("test", "send msg:" + url);
            HttpGet request = new HttpGet(url);
            HttpResponse response = httpClient.execute(request);
            int statusCode = response.getStatusLine().getStatusCode();
            if (HttpStatus.SC_OK != statusCode) {
            	// For example, a 404 is returned as Integer 404, which onPostExecute turns into
            	// onFailure.
            	return statusCode;
            }
            return JsonBodyParser.readBody(response);
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        // Only IOException is caught here, so null means a transport error. Runtime exceptions are
        // not caught here.
        return null;
    }

    @Override
    protected Object doInBackground(Void... params) {
        return this.executeGet();
    }

    @Override
    protected void onPostExecute(Object body) {
        if (callback != null) {
            // This prevents callbacks from touching UI that is being torn down. The request still
            // completed, but its result is discarded.
            if (context instanceof Activity 
                    && ((Activity)context).isFinishing()) {
                return;
            }
            if (body == null) {
                callback.onFailure(tag);
            } else if (body instanceof Integer 
                	&& HttpStatus.SC_OK != (Integer) body) {
                callback.onFailure(tag);
            } else {
                // On the success path body is the String from JsonBodyParser.readBody, and callers
                // parse it themselves.
                callback.onSuccess(tag, body);
            }
        }
    }
}
