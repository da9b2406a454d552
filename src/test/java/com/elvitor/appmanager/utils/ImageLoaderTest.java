/*
 * Loads one icon with AsyncImageLoader and SimpleImageLoader. The first test checks that repeated
 * loads are served after a single request and leave the count of open file descriptors flat. The
 * second uses a raw socket server that breaks off halfway through the image: each loader must
 * return null, keep nothing, and fetch the full image once a working server answers.
 */
package com.elvitor.appmanager.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.MarketServer;

/** The grid's icon loader and the details' loader against the stand-in file server. */
@RunWith(RobolectricTestRunner.class)
public class ImageLoaderTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private static final String ICON = "http://files.market.example/icon/navimate.png";

    @Test
    public void cachedImagesAreDecodedWithoutKeepingTheirFilesOpen() throws Exception {
        MarketServer server = MarketServer.start(0);
        server.useAsProxy();
        AsyncImageLoader icons = new AsyncImageLoader(context);
        SimpleImageLoader images = new SimpleImageLoader(context);
        assertNotNull(icons.loadBitmap(ICON));
        // Counted after the first load has fetched and stored the icon, so only the 100 cached
        // loads below can add descriptors.
        int open = new File("/proc/self/fd").list().length;
        for (int i = 0; i < 50; i++) {
            assertNotNull(icons.loadBitmap(ICON));
            assertNotNull(images.loadBitmap(ICON));
        }
        // The slack of 10 allows for descriptors the runtime opens meanwhile, while a file left
        // open per load would add about 100.
        assertTrue(new File("/proc/self/fd").list().length < open + 10);
        // One request for all 101 loads shows that the second loader found what the first one
        // stored.
        assertEquals(1, server.requests().size());
        server.stop();
    }

    @Test
    public void anImageCutOffMidwayIsNotKeptAndIsFetchedAgain() throws Exception {
        byte[] png = Files.readAllBytes(Paths.get("stubs/server/data/files/icon/navimate.png"));
        // The thread below serves exactly two connections, one for each loader's attempt.
        try (ServerSocket cut = new ServerSocket(0, 2, InetAddress.getLoopbackAddress())) {
            new Thread(() -> {
                for (int i = 0; i < 2; i++) {
                    try (Socket s = cut.accept()) {
                        s.getInputStream().read(new byte[4096]);
                        OutputStream out = s.getOutputStream();
                        out.write(("HTTP/1.1 200 OK\r\nContent-Length: " + png.length + "\r\n\r\n").getBytes("US-ASCII"));
                        // Only half of the announced Content-Length is written, so the body the
                        // loader reads is incomplete.
                        out.write(png, 0, png.length / 2);
                        out.flush();
                        Thread.sleep(300);
                        s.setSoLinger(true, 0);	// the connection is reset, not ended
                    } catch (Exception e) {
                        return;
                    }
                }
            }).start();
            System.setProperty("http.proxyHost", "127.0.0.1");
            // These system properties send the loaders' plain HTTP requests for the icon to the
            // cutting server.
            System.setProperty("http.proxyPort", String.valueOf(cut.getLocalPort()));
            AsyncImageLoader icons = new AsyncImageLoader(context);
            SimpleImageLoader images = new SimpleImageLoader(context);
            assertNull(icons.loadBitmap(ICON));
            assertNull(images.loadBitmap(ICON));

            MarketServer server = MarketServer.start(0);
            server.useAsProxy();
            assertNotNull(icons.loadBitmap(ICON));
            assertNotNull(images.loadBitmap(ICON));
            // Both loads succeed after a single request, so nothing from the cut-off attempts was
            // kept in place of the full image.
            assertEquals(1, server.requests().size());
            server.stop();
        }
    }
}
