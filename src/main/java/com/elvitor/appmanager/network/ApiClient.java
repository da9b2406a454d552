/*
 * Static entry points for every server request the app makes. Each method turns a HashRequestType
 * value into a string tag, uses that tag to look up the endpoint in apiUrls, and starts either a
 * GetJsonTask or a PostJsonTask with it. The same tag is later passed to the callback, so one
 * ResponseCallback can tell its requests apart. GET methods add the NameValuePair list as a UTF-8
 * form-encoded query string. POST methods send their HashMap as a JSON body. Because these calls
 * start AsyncTasks, they must run on the main thread.
 */
package com.elvitor.appmanager.network;

import android.content.Context;

import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.protocol.HTTP;

import com.elvitor.appmanager.utils.HashRequestType;

public final class ApiClient {
	
	/**
	 * Filled once when the class loads and shared by every method. A tag with no entry makes the
	 * toString() calls below throw NullPointerException.
	 */
	public static final HashMap<String, String> apiUrls = new ApiUrlMap();

	public static void loadCarData(final Context context, ResponseCallback callback) {
		String tag = HashRequestType.HASH_SELECT_CAR_DATA.toString();
		new GetJsonTask(context, tag, callback, apiUrls.get(tag).toString()).execute();
	}
	
	public static void updateCar(final Context context, ResponseCallback callback, HashMap<String, Object> params) {
		String tag = HashRequestType.HASH_UPDATE_CAR.toString();
		new PostJsonTask(context, tag, params, callback, apiUrls.get(tag).toString()).execute();
	}

	public static void updateStore(final Context context, ResponseCallback callback, List<? extends NameValuePair> params) {
		String tag = HashRequestType.HASH_STORE_UPDATE.toString();
		// URLEncodedUtils.format joins pairs with '&' and form-encodes values. For example,
		// [("a","1"),("b","x y")] yields "?a=1&b=x+y".
		new GetJsonTask(context, tag, callback, apiUrls.get(tag).toString() + "?" + URLEncodedUtils.format(params, HTTP.UTF_8)).execute();
	}
	
	/**
	 * Sends {"AppID": appid} as JSON with a null callback, so the task does its request but any
	 * result or failure is dropped.
	 */
	public static void downloadApp(final Context context, String appid) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("AppID", appid);
		String tag = HashRequestType.HASH_DOWNLOAD_DATA.toString();
		new PostJsonTask(context, tag, params, null, apiUrls.get(tag).toString()).execute();
	}

	public static void updateUserInfo(final Context context, ResponseCallback callback, HashMap<String, Object> params) {
		String tag = HashRequestType.HASH_UPDATE_USERINFO.toString();
		new PostJsonTask(context, tag, params, callback, apiUrls.get(tag).toString()).execute();
	}
	
	public static void checkAppUpdate(final Context context, ResponseCallback callback, List<? extends NameValuePair> params) {
		String tag = HashRequestType.HASH_APP_UPDATE.toString();
		new GetJsonTask(context, tag, callback, apiUrls.get(tag).toString() + "?" + URLEncodedUtils.format(params, HTTP.UTF_8)).execute();
	}

	/**
	 * Like downloadApp, this sends {"AppID": appId} to a different endpoint and reports nothing
	 * back.
	 */
	public static void checkInstall(final Context context, String appId) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("AppID", appId);
		String tag = HashRequestType.HASH_CHECK_INSTALL.toString();
		new PostJsonTask(context, tag, params, null, apiUrls.get(tag).toString()).execute();
	}

	public static void loadHomeData(final Context context, ResponseCallback callback, List<? extends NameValuePair> params) {
		String tag = HashRequestType.HASH_HOME_DATA.toString();
		new GetJsonTask(context, tag, callback, apiUrls.get(tag).toString() + "?" + URLEncodedUtils.format(params, HTTP.UTF_8)).execute();
	}
	
	public static void getUserInfo(final Context context, ResponseCallback callback, List<? extends NameValuePair> params) {
		String tag = HashRequestType.HASH_GET_USERINFO.toString();
		// Unlike the other methods, this concatenates the map value directly. A missing entry
		// would produce the text "null?..." rather than throw.
		new GetJsonTask(context, tag, callback, apiUrls.get(tag) + "?" + URLEncodedUtils.format(params, HTTP.UTF_8)).execute();
	}
}
