/*
 * Lazily creates a single holder that caches one ApiHttpClient under the fixed key "market" in a
 * WeakHashMap. getClient makes a client with ApiHttpClient.newInstance("") the first time it is
 * called and returns that cached client afterwards. The static storeKey keeps the key strongly
 * reachable.
 */
package com.elvitor.appmanager.network;

import java.util.WeakHashMap;

public final class HttpClientHolder {
	
	private WeakHashMap<String, ApiHttpClient> clientCache;
	private static HttpClientHolder instance;
	private static String storeKey = "market";
	private HttpClientHolder() {
		synchronized (this) {
			clientCache = new WeakHashMap<String, ApiHttpClient>(1);
		}
	}
	
	public static HttpClientHolder getInstance() {
		if (instance == null) {
			instance = new HttpClientHolder();
		}
		return instance;
	}
	
	public ApiHttpClient getClient() {
		ApiHttpClient client = clientCache.get(storeKey);
		if (client == null) {
			// Created only when there is no cached entry. Every GET and POST task then reuses this
			// instance.
			client = ApiHttpClient.newInstance("");
			clientCache.put(storeKey, client);
		}
		return client;
	}
	
}
