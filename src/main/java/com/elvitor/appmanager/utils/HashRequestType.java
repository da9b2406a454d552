/*
 * Fifteen plain enum constants with no fields or methods, told apart by identity or ordinal.
 */
package com.elvitor.appmanager.utils;

public enum HashRequestType {
    HASH_STORE_UPDATE,
    HASH_APP_UPDATE,
    HASH_LOGIN_CHECK,
    HASH_SELECT_CAR_DATA,
    HASH_HOME_DATA,
    HASH_HOME_DATA_WITHLOGIN,
    HASH_DETAIL_DATA,
    HASH_DETAIL_DATA_VIEW,
    HASH_UPDATE_USERINFO,
    HASH_GET_USERINFO,
    HASH_UPDATE_CAR,
    HASH_CHECK_INSTALL,
    HASH_CHECK_UNINSTALL,
    HASH_LOGIN_DATA,
    HASH_DOWNLOAD_DATA,
}
