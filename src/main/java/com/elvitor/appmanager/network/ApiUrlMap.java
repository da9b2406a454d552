/*
 * Maps each request tag string, the toString() of a HashRequestType constant, to its endpoint URL,
 * and is filled once in the constructor. ApiClient holds the single instance. The update-user and
 * get-user tags share one endpoint and differ only in that ApiClient sends one as POST and the
 * other as GET. A later put with the same tag replaces the earlier URL.
 */
package com.elvitor.appmanager.network;

import java.util.HashMap;

import com.elvitor.appmanager.utils.HashRequestType;

final class ApiUrlMap extends HashMap<String, String> {
	
	ApiUrlMap() {
		// car data
		put(HashRequestType.HASH_SELECT_CAR_DATA.toString(), "http://api.market.example/api/cartypes/5");
		put(HashRequestType.HASH_STORE_UPDATE.toString(), "http://api.market.example/api/appstore/latest");
		put(HashRequestType.HASH_HOME_DATA.toString(), "http://api.market.example/api/apps/index");	
		put(HashRequestType.HASH_APP_UPDATE.toString(), "http://api.market.example/api/apps/updated");
		put(HashRequestType.HASH_UPDATE_USERINFO.toString(), "http://api.market.example/api/user");
		put(HashRequestType.HASH_GET_USERINFO.toString(), "http://api.market.example/api/user");
		put(HashRequestType.HASH_UPDATE_CAR.toString(), "http://api.market.example/api/user/cartype");
		put(HashRequestType.HASH_DOWNLOAD_DATA.toString(), "http://api.market.example/api/apps/download");
		put(HashRequestType.HASH_CHECK_INSTALL.toString(), "http://api.market.example/api/apps/install");
		// login
		put(HashRequestType.HASH_LOGIN_CHECK.toString(), "https://api2.market.example/OAuth/Token");
	}
}
