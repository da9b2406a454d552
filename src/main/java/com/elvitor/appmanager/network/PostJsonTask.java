/*
 * Serializes an object to JSON with Gson and POSTs it with JSON Accept and Content-type headers
 * through the shared ApiHttpClient. Callers in ApiClient pass a HashMap. The background result is
 * the body string on status 200, the Integer status code otherwise, Integer 1001 if the UTF-8
 * entity cannot be built, or null after an IOException. On the main thread, null and non-200
 * Integers go to onFailure and strings go to onSuccess. Nothing is reported when there is no
 * callback or when the context is an Activity that is finishing.
 */
package com.elvitor.appmanager.network;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.google.gson.Gson;

import java.io.IOException;
import java.nio.charset.UnsupportedCharsetException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.protocol.HTTP;

/**
 * Async task that posts an object as JSON and returns the response body.
 *
 */
public final class PostJsonTask extends AsyncTask<Void, Void, Object> {

    private Context context;
    private String tag;
    private Object body;
    private ResponseCallback callback;
    private ApiHttpClient httpClient;
    private String url;

    public PostJsonTask(Context context, String tag, Object body, ResponseCallback callback, String url) {
        this.context = context;
        this.tag = tag;
        this.body = body;
        this.callback = callback;
        // Obtained at construction, so every task shares the single cached client from
        // HttpClientHolder.
        this.httpClient = HttpClientHolder.getInstance().getClient();
        this.url = url;
    }

    @SuppressWarnings("unchecked")
	private Object executePost() {
    	String url = this.url;
        StringEntity requestBody = null;
        try {
        	// Gson uses the runtime class. For example, a HashMap holding AppID "42" becomes
        	// {"AppID":"42"}.
        	String json = new Gson().toJson(body, body.getClass());
        	Log.e("Send json msg to wcf", json);
            requestBody = new StringEntity(json, 
                    HTTP.UTF_8);
        } catch (UnsupportedCharsetException error) {
            // 1001 is not a real HTTP status. Since it is an Integer other than 200, onPostExecute
            // reports it as onFailure.
            return 1001;
        }
        try {
            HttpPost post = new HttpPost(url);
            // Both headers mark the exchange as JSON, matching the Gson body set below.
            post.setHeader("Accept", "application/json");
            post.setHeader("Content-type", "application/json");
            post.setEntity(requestBody);
            HttpResponse response = httpClient.execute(post);
            int statusCode = response.getStatusLine().getStatusCode();
            if (HttpStatus.SC_OK != statusCode) {
            	// The status goes back boxed as an Integer so onPostExecute can tell it apart from
            	// a body string.
            	return statusCode;
            }
            return JsonBodyParser.readBody(response);
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        return null;
    }

    @Override
    protected Object doInBackground(Void... params) {
        return this.executePost();
    }

    @Override
    protected void onPostExecute(Object body) {
        if (callback != null) {
            // When the screen is finishing, the result is dropped instead of being delivered to a
            // closing Activity.
            if (context instanceof Activity 
                    && ((Activity)context).isFinishing()) {
                return;
            }
            if (body == null) {
                callback.onFailure(tag);
            } else if (body instanceof Integer 
                	&& HttpStatus.SC_OK == (Integer) body) {
                callback.onSuccess(tag, body);
            } else if (body instanceof Integer ) {
                callback.onFailure(tag);
            } else {
                // Reached with the response body String from JsonBodyParser.readBody.
                callback.onSuccess(tag, body);
            }
        }
    }
}
