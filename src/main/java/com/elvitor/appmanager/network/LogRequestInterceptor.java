/*
 * An Apache HttpClient request interceptor that logs each outgoing URI request using the client's
 * logConfig. It writes the text from ApiHttpClient.describeRequest at the configured priority and
 * tag.
 */
package com.elvitor.appmanager.network;

import android.util.Log;

import org.apache.http.HttpRequest;
import org.apache.http.HttpRequestInterceptor;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.protocol.HttpContext;

/**
 * Interceptor that logs the actual HTTP request.
 *
 */
final class LogRequestInterceptor implements HttpRequestInterceptor {
    final ApiHttpClient client;

    LogRequestInterceptor(ApiHttpClient client) {
        super();
        this.client = client;
    }

    public void process(final HttpRequest request, final HttpContext context) {
        LogConfig config = client.logConfig;
        // Logging is skipped when the client has no config or when Android logging is not enabled
        // for that tag at that level.
        if (config == null || !Log.isLoggable(config.tag, config.level)) {
            return;
        }
        // describeRequest needs an HttpUriRequest, so other request types pass through unlogged.
        if (!(request instanceof HttpUriRequest)) {
            return;
        }
        Log.println(config.level, config.tag, ApiHttpClient.describeRequest((HttpUriRequest)request));
    }
}
