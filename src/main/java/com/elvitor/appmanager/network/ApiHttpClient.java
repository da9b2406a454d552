package com.elvitor.appmanager.network;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.impl.conn.PoolingHttpClientConnectionManager;

/**
 * Shared HTTP client. It honours the http.proxyHost / http.proxyPort system properties and logs
 * each request through LogRequestInterceptor when logConfig is set.
 */
public final class ApiHttpClient {

    LogConfig logConfig;
    private final CloseableHttpClient client;

    private ApiHttpClient(String userAgent) {
        // Every URL this client is given is http:// (sign-in and account calls go through AccountApi),
        // so only plain sockets are registered.
        HttpClientBuilder builder = HttpClients.custom().useSystemProperties()
                .setConnectionManager(new PoolingHttpClientConnectionManager(RegistryBuilder
                        .<ConnectionSocketFactory>create().register("http", PlainConnectionSocketFactory.getSocketFactory())
                        .build()))
                .addInterceptorLast(new LogRequestInterceptor(this));
        if (userAgent != null && userAgent.length() > 0) {
            builder.setUserAgent(userAgent);
        }
        client = builder.build();
    }

    public static ApiHttpClient newInstance(String userAgent) {
        return new ApiHttpClient(userAgent);
    }

    /**
     * The body is read into memory and the connection released at once, so a response whose
     * body the caller never reads does not hold a pooled connection.
     */
    public HttpResponse execute(HttpUriRequest request) throws IOException {
        CloseableHttpResponse response = client.execute(request);
        try {
            if (response.getEntity() != null) {
                response.setEntity(new BufferedHttpEntity(response.getEntity()));
            }
        } finally {
            response.close();
        }
        return response;
    }

    static String describeRequest(HttpUriRequest request) {
        return request.getMethod() + " " + request.getURI();
    }
}
