package com.elvitor.appmanager;

import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.os.Looper;

import com.elvitor.appmanager.download.DownloadManager;
import com.elvitor.appmanager.utils.AppStoreManager;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;

/**
 * Robolectric keeps static fields from test to test while each test gets a new app and database:
 * drop() clears this layer's process singletons, fresh() also starts the store again on the current app.
 */
public final class LayerState {

    public static void fresh() throws Exception {
        drop();
        AppStoreManager.getInstance(RuntimeEnvironment.getApplication());
    }

    public static void drop() throws Exception {
        for (String receiver : new String[] {"packageReceiver", "hdmiReceiver"}) {
            try {
                RuntimeEnvironment.getApplication().unregisterReceiver((BroadcastReceiver) clear(AppStoreManager.class, receiver));
            } catch (RuntimeException notOnThisApp) {
                // registered on an earlier test's app, or never
            }
        }
        clear(AppStoreManager.class, "instance");
        clear(AppStoreManager.class, "dbUtils");
        clear(AppStoreManager.class, "storeEntity");
        clear(DownloadManager.class, "instance");
    }

    /** Runs the main looper until the condition holds; fails after 10 s. */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end)
                throw new AssertionError("timed out");
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    private static Object clear(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        Object old = field.get(null);
        field.set(null, null);
        return old;
    }
}
