/*
 * Keeps one StoreEntity row per app package in a local xUtils database, with the context, database
 * handle and entity held in static fields that every method shares. getInstance must be called
 * first. Its first call opens the database, registers two broadcast receivers, and loads the row
 * or creates and saves one with a generated client ID. findStoreEntity, updateStoreEntity and
 * clearUserInfo then work on that state. Before getInstance runs, dbUtils and context are null, so
 * find returns null and update returns false from their catch blocks.
 */
package com.elvitor.appmanager.utils;

import android.content.Context;
import android.content.IntentFilter;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.elvitor.appmanager.beans.StoreEntity;

import java.util.UUID;

public final class AppStoreManager {

    private static AppStoreManager instance = null;

    /**
     * Set once by the private constructor and read by findStoreEntity for the package name.
     */
    static Context context = null;

    /**
     * Cached row for this package, which clearUserInfo edits and persists.
     */
    static StoreEntity storeEntity = null;

    static DbUtils dbUtils = null;
    private static BrocastReceiver packageReceiver = null;

    private static BrocastReceiver hdmiReceiver = null;

    private AppStoreManager(Context context) {
        AppStoreManager.context = context;
    }

    public static StoreEntity getStoreEntity() {
        return storeEntity;
    }

    public static AppStoreManager getInstance(Context context) {

        if (instance == null) {
            try {
                // If creation throws, dbUtils stays null and later find and update calls fall into
                // their catch blocks.
                dbUtils = DbUtils.create(context);
            } catch (Exception e) {
                dbUtils = null;
            }

            packageReceiver = new BrocastReceiver();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("android.intent.action.PACKAGE_ADDED");
            intentFilter.addAction("android.intent.action.PACKAGE_REMOVED");
            intentFilter.addAction("android.intent.action.PACKAGE_REPLACED");
            // With the "package" data scheme, this filter only matches intents that carry a
            // package URI. An HDMI_PLUGGED broadcast without data would not match here, which is
            // what the separate scheme-less hdmiFilter below covers.
            intentFilter.addDataScheme("package");
            intentFilter.addAction("android.intent.action.HDMI_PLUGGED");
            context.registerReceiver(packageReceiver, intentFilter);

            //动态添加广播
            hdmiReceiver = new BrocastReceiver();
            IntentFilter hdmiFilter = new IntentFilter();
            hdmiFilter.addAction("android.intent.action.HDMI_PLUGGED");
            context.registerReceiver(hdmiReceiver, hdmiFilter);

            instance = new AppStoreManager(context);
            // A new entity is built and saved only when no row exists for this package, so a saved
            // client ID is reused on later launches.
            storeEntity = findStoreEntity();
            if (storeEntity == null) {
                storeEntity = new StoreEntity();
                storeEntity.S_CarId = -1;
                AppUtils.getInstance();
                // 由设备号、SIM卡序列号和ANDROID_ID生成客户端ID
                TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService("phone");
                // Concatenating with "" turns a null result into the text "null" instead of
                // throwing.
                String deviceId = "" + telephonyManager.getDeviceId();
                String simSerialNumber = "" + telephonyManager.getSimSerialNumber();
                String androidId = "" + Settings.Secure.getString(context.getContentResolver(), "android_id");
                // The UUID's high half is the android ID's hash, and its low half is the device ID
                // hash shifted left 32 bits, OR'd with the SIM serial hash. The MD5 hex of that
                // UUID text is cut to characters 8 through 23, giving a 16-character client ID.
                storeEntity.S_ClientId = AppUtils.md5(new UUID(androidId.hashCode(), (long) deviceId.hashCode() << 32 | simSerialNumber.hashCode()).toString())
                        .substring(8, 24);
                storeEntity.S_GroupId = -1;
                storeEntity.S_Package = context.getPackageName();
                storeEntity.S_VersionNo = -1;
                // A failed save is only printed, and storeEntity still stays in memory for this
                // process.
                try {
                    dbUtils.saveBindingId(storeEntity);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return instance;
    }

    public static boolean updateStoreEntity(StoreEntity storeEntity) {
        boolean updated = true;
        try {
            dbUtils.update(storeEntity);
        } catch (Exception e) {
            updated = false;
        }
        return updated;
    }

    public static StoreEntity findStoreEntity() {
        StoreEntity storeEntity = null;

        try {
            // Takes the first row whose S_Package equals this app's package name; any exception,
            // including a null dbUtils, yields null.
            storeEntity = dbUtils.findFirst(Selector.from(StoreEntity.class).where("S_Package", "=", context.getPackageName()));
        } catch (Exception e) {

        }
        return storeEntity;
    }

    public static void clearUserInfo() {
        // Works on the static storeEntity from getInstance, clearing only the user fields, and
        // ignores whether the update succeeded.
        storeEntity.S_UserId = null;
        storeEntity.S_UserName = null;
        updateStoreEntity(storeEntity);
    }
}
