/*
 * Checks, under Robolectric, that onCreate makes the application reachable through getInstance,
 * leaves a StoreEntity for findStoreEntity, installs CrashHandler as the default
 * uncaught-exception handler and starts with storeApps empty, and that finishAllActivities
 * finishes every activity given to addActivity.
 */
package com.elvitor.appmanager.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.elvitor.appmanager.LayerState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppSotreAppTest {

    @Test
    public void startOpensTheStoreAndFinishAllActivitiesClosesEveryScreen() throws Exception {
        AppSotreApp app = (AppSotreApp) RuntimeEnvironment.getApplication();
        // Robolectric has already run onCreate once; it runs again here after LayerState.drop(),
        // so the assertions below reflect what this call sets up.
        LayerState.drop();
        app.onCreate();
        assertSame(app, AppSotreApp.getInstance());
        assertNotNull(AppStoreManager.findStoreEntity());
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler);
        assertTrue(app.storeApps.isEmpty());

        Activity first = Robolectric.buildActivity(Activity.class).create().get();
        Activity second = Robolectric.buildActivity(Activity.class).create().get();
        app.addActivity(first);
        app.addActivity(second);
        // Checked before finishAllActivities, so the later isFinishing checks show that the call
        // finished the activities and that creating them did not.
        assertFalse(first.isFinishing());
        app.finishAllActivities();
        assertTrue(first.isFinishing());
        assertTrue(second.isFinishing());
    }
}
