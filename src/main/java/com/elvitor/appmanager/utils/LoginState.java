package com.elvitor.appmanager.utils;

/**
 * Login state; reordering changes ordinal() for any code relying on it.
 */
public enum LoginState {
    LOGGED_IN ,
    LOGGED_OUT ;
}
