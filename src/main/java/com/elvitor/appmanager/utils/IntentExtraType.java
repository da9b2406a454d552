/*
 * Four plain constants naming kinds of intent extra data, with no fields.
 */
package com.elvitor.appmanager.utils;

public enum IntentExtraType {
    INTENT_SELECT_CAR_DATA,
    INTENT_HOME_DATA,
    INTENT_DETAIL_DATA,
    INTENT_LOGIN_DATA,
}
