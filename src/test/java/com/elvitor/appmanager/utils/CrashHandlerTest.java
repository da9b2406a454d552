/*
 * Checks that CrashHandler, given an OutOfMemoryError, finishes the app's registered activities
 * without passing the error on, and that it hands any other throwable to the default handler that
 * was in place before it was built.
 */
package com.elvitor.appmanager.utils;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.elvitor.appmanager.LayerState;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CrashHandlerTest {

    @Test
    public void outOfMemoryClosesTheScreensAndOtherErrorsGoToThePreviousHandler() throws Exception {
        AppSotreApp app = (AppSotreApp) RuntimeEnvironment.getApplication();
        final AtomicReference<Throwable> passedOn = new AtomicReference<Throwable>();
        // This lambda records whatever the handler passes on, so the assertions can tell a
        // forwarded throwable from one kept back.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> passedOn.set(e));
        CrashHandler handler = new CrashHandler(app);

        final Activity screen = Robolectric.buildActivity(Activity.class).create().get();
        app.addActivity(screen);
        handler.uncaughtException(Thread.currentThread(), new OutOfMemoryError());
        // Awaited instead of asserted, since the activity may finish after uncaughtException has
        // returned.
        LayerState.await(screen::isFinishing);

        assertNull(passedOn.get());
        RuntimeException other = new RuntimeException("boom");
        handler.uncaughtException(Thread.currentThread(), other);
        assertSame(other, passedOn.get());
    }
}
