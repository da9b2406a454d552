/*
 * Lazily creates one xUtils BitmapUtils, built with the first caller's context, and returns that
 * same instance to every later caller.
 */
package com.elvitor.appmanager.utils;

import android.content.Context;

import com.lidroid.xutils.BitmapUtils;

public final class BitmapUtilsHolder {
    private static BitmapUtils instance = null;

    public static BitmapUtils getInstance(Context context) {
        if (instance == null) {
            instance = new BitmapUtils(context);
        }
        return instance;
    }

}
