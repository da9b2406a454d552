/*
 * Exercises DownloadManager against the stub MarketServer, which is also set as the proxy so that
 * the file URLs reach it. Before each test, LayerState.fresh() clears the store's singletons and
 * restarts AppStoreManager, so the manager obtained from DownloadService belongs to this test's
 * app. Progress is watched on the DownloadInfo and through the Screen callback, with
 * LayerState.await pumping the main looper. The record found by package name shows the status the
 * manager saved.
 */
package com.elvitor.appmanager.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.elvitor.appmanager.LayerState;
import com.elvitor.appmanager.utils.DownloadStatus;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.MarketServer;

@RunWith(RobolectricTestRunner.class)
public class DownloadManagerTest {

    /**
     * Records which callback arrived; the flags are volatile because the waiting loop reads them
     * while the download writes them.
     */
    static final class Screen extends RequestCallBack<File> {
        volatile boolean succeeded, failed;

        public void onSuccess(ResponseInfo<File> responseInfo) {
            succeeded = true;
        }

        public void onFailure(HttpException error, String msg) {
            failed = true;
        }
    }

    private MarketServer server;
    private DownloadManager manager;
    /**
     * Both tests download to this one path, and the resume test reads the file there directly.
     */
    private final File target = new File(RuntimeEnvironment.getApplication().getCacheDir(), "apk/navimate-3.apk");

    @Before
    public void start() throws Exception {
        server = MarketServer.start(0);
        server.useAsProxy();
        // fresh comes before getDownloadManager so the manager is not one kept from an earlier
        // test.
        LayerState.fresh();
        manager = DownloadService.getDownloadManager(RuntimeEnvironment.getApplication());
    }

    @After
    public void stop() {
        server.stop();
    }

    private DownloadInfo navimate(String url) {
        DownloadInfo info = new DownloadInfo();
        info.setAppid("1");
        info.setPackname("com.example.navimate");
        info.setDownloadUrl(url);
        info.setFileSavePath(target.getPath());
        info.setAutoResume(true);
        return info;
    }

    private int storedStatus() {
        return manager.findByPackname("com.example.navimate").getAppstatus();
    }

    @Test
    public void pausedDownloadResumesToTheFullFile() throws Exception {
        byte[] apk = Files.readAllBytes(Paths.get("stubs/server/data/files/apk/navimate-3.apk"));
        // The server sends the first 4096 bytes and then holds, so cancelling leaves a partial
        // file on disk.
        server.holdDownloadsAfter(4096);
        final DownloadInfo info = navimate("http://files.market.example/apk/navimate-3.apk");
        manager.startDownloadAndTrack(info);
        LayerState.await(() -> info.getProgress() > 0);
        manager.cancelDownload(info);
        // The status has to reach paused before the held downloads are released.
        LayerState.await(() -> info.getAppstatus() == DownloadStatus.STATUS_PAUSE.ordinal());
        server.releaseDownloads();
        assertEquals(DownloadStatus.STATUS_PAUSE.ordinal(), storedStatus());
        // The saved record is paused, and the file is neither empty nor complete.
        assertTrue(target.length() > 0 && target.length() < apk.length);

        Screen screen = new Screen();
        // Resuming continues into the same file, and the final bytes have to equal the server's
        // apk exactly.
        manager.resumeDownload(info, screen);
        LayerState.await(() -> screen.succeeded);
        assertArrayEquals(apk, Files.readAllBytes(target.toPath()));
        assertEquals(apk.length, info.getProgress());
        assertEquals(DownloadStatus.STATUS_DOWNLOADED.ordinal(), storedStatus());
        // Once downloaded, the record is no longer found by app id, although findByPackname above
        // still returns it with the downloaded status.
        assertNull(manager.findByAppId("1"));
        // The download report reaches the server after the success callback, hence the wait.
        LayerState.await(() -> server.requests().contains("POST api.market.example/api/apps/download"));
    }

    @Test
    public void failedDownloadIsKeptPausedAndTheScreenIsTold() throws Exception {
        Screen screen = new Screen();
        // navimate-9.apk is a file the server does not serve, so the download fails.
        manager.startDownload(navimate("http://files.market.example/apk/navimate-9.apk"), screen);
        LayerState.await(() -> screen.failed);
        assertFalse(screen.succeeded);
        // A failure is stored as paused, not as a state of its own.
        assertEquals(DownloadStatus.STATUS_PAUSE.ordinal(), storedStatus());
    }
}
