/*
 * Drives BrocastReceiver with package added and removed broadcasts for one app whose DownloadInfo
 * is saved as downloaded. It checks the status held by DownloadManager, what the manager's
 * observers are told, deletion of the apk when set_delect_apk is on, the refresh_update_frament
 * broadcast and the install report that reaches the market server. It also checks what changeTag
 * stores.
 */
package com.elvitor.appmanager.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import cn.jpush.android.api.JPushInterface;

import com.elvitor.appmanager.LayerState;
import com.elvitor.appmanager.download.DownloadInfo;
import com.elvitor.appmanager.download.DownloadManager;
import com.elvitor.appmanager.download.DownloadService;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.MarketServer;

@RunWith(RobolectricTestRunner.class)
public class BrocastReceiverTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Each data object the DownloadManager hands its observers, in order; the observer is added in
     * setup, before any broadcast, so the count covers every notification.
     */
    private final List<Object> told = new ArrayList<Object>();
    private MarketServer server;
    private DownloadManager manager;
    private File apk;

    @Before
    public void storeADownloadedApk() throws Exception {
        // Port 0 takes any free port; requests() then shows the install report the app sends.
        server = MarketServer.start(0);
        server.useAsProxy();
        LayerState.fresh();
        manager = DownloadService.getDownloadManager(app);
        manager.addObserver((observable, data) -> told.add(data));
        apk = new File(app.getCacheDir(), "tunebox-5.apk");
        // An empty file is enough, because the tests only check whether it still exists after the
        // install broadcast.
        new FileOutputStream(apk).close();
        DownloadInfo info = new DownloadInfo();
        info.setAppid("2");
        info.setPackname("com.example.tunebox");
        info.setFileSavePath(apk.getPath());
        info.setAppstatus(DownloadStatus.STATUS_DOWNLOADED.ordinal());
        manager.saveInfo(info);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private void broadcast(String action) {
        app.sendBroadcast(new Intent(action, Uri.parse("package:com.example.tunebox")));
        // Idling the main looper delivers the broadcast to the receiver before the caller's
        // assertions run.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void installedPackageBecomesInstalledAndObserversAreTold() throws Exception {
        // With this preference on, installing also deletes the kept apk; the removal test leaves
        // it off and sees the file stay.
        PrefsUtil.putBoolean("set_delect_apk", true, app);
        broadcast(Intent.ACTION_PACKAGE_ADDED);
        assertEquals(1, told.size());
        assertEquals(DownloadStatus.STATUS_INSTALLED.ordinal(), ((DownloadInfo) told.get(0)).getAppstatus());
        assertEquals(DownloadStatus.STATUS_INSTALLED.ordinal(),
                manager.findByPackname("com.example.tunebox").getAppstatus());
        assertFalse(apk.exists());
        assertTrue(shadowOf(app).getBroadcastIntents().stream()
                .anyMatch(i -> "refresh_update_frament".equals(i.getAction())));
        // Waited for rather than asserted at once, since the report need not have reached the
        // server when the looper goes idle.
        LayerState.await(() -> server.requests().contains("POST api.market.example/api/apps/install"));
    }

    @Test
    public void removedPackageFallsBackToItsKeptApk() throws Exception {
        broadcast(Intent.ACTION_PACKAGE_ADDED);
        assertTrue(apk.exists()); // set_delect_apk is off
        broadcast(Intent.ACTION_PACKAGE_REMOVED);
        // One notification for the add and one for the remove, and the remove puts the status back
        // to downloaded while the apk still exists.
        assertEquals(2, told.size());
        assertEquals(DownloadStatus.STATUS_DOWNLOADED.ordinal(),
                manager.findByPackname("com.example.tunebox").getAppstatus());
    }

    @Test
    public void changeTagKeepsTheTagAndRegistersItUnderTheClientId() throws Exception {
        new BrocastReceiver().changeTag("YOUR_PUSH_TAG", 3, app);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("YOUR_PUSH_TAG", app.getSharedPreferences("com.elvitor.appstroe", 0).getString("tuisongTag", ""));
        assertEquals(AppStoreManager.getStoreEntity().S_ClientId, pushState("alias"));
        assertEquals(Collections.singleton("YOUR_PUSH_TAG"), pushState("tags"));
    }

    /**
     * Reads JPushInterface's private static fields by reflection, since that class keeps the alias
     * and tags without getters.
     */
    private static Object pushState(String name) throws Exception {
        Field field = JPushInterface.class.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(null);
    }
}
