/*
 * Base class for the store tests. Before each test it resets the process-wide singletons with
 * LayerState.fresh and starts a MarketServer on a free port as proxy; after each test it stops the
 * server and clears the HTTP proxy properties. The helpers let subclasses drive the main looper
 * while work runs on other threads, fake the network, install launchable packages, read the
 * server's app list and look up download records.
 */
package com.elvitor.appinphone.ui;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.elvitor.appmanager.LayerState;
import com.elvitor.appmanager.beans.m_app;
import com.elvitor.appmanager.download.DownloadInfo;
import com.elvitor.appmanager.download.DownloadService;
import com.elvitor.appmanager.network.JsonBodyParser;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import stubserver.MarketServer;

/** Shared set-up of the store tests: a fresh stand-in server and fresh process-wide singletons. */
public abstract class AbstractStoreTest {
	protected MarketServer server;
	protected Application app;

	@Before
	public void startServer() throws Exception {
		app = RuntimeEnvironment.getApplication();
		// Clears singletons left over from an earlier test in the same JVM.
		LayerState.fresh();
		server = MarketServer.start(0);
		server.useAsProxy();
	}

	@After
	public void stopServer() {
		server.stop();
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
	}

	/** Runs the main looper, its clock going on, until the condition holds (downloads and requests run on other threads). */
	protected static void waitFor(BooleanSupplier condition) {
		// Fails with "timed out" after 15 s of real time; each round moves the paused looper 10 ms
		// and sleeps 10 ms so the other threads progress.
		long end = System.currentTimeMillis() + 15000;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		// A last idle runs whatever is already due, without moving the clock.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** type: ConnectivityManager.TYPE_WIFI, TYPE_MOBILE, or -1 for no network. */
	protected void setNetwork(int type) {
		ShadowConnectivityManager cm = shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE));
		// Starts with no active network; only the entry matching type becomes active below, so -1
		// leaves both entries disconnected and none active.
		cm.setActiveNetworkInfo(null);
		for (int t : new int[] { ConnectivityManager.TYPE_WIFI, ConnectivityManager.TYPE_MOBILE }) {
			boolean up = t == type;
			// Both the Wi-Fi and the mobile entry are replaced on every call, so switching type
			// never leaves the old one connected.
			NetworkInfo info = ShadowNetworkInfo.newInstance(up ? NetworkInfo.DetailedState.CONNECTED
					: NetworkInfo.DetailedState.DISCONNECTED, t, 0, true, up ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
			cm.setNetworkInfo(t, info);
			if (up)
				cm.setActiveNetworkInfo(info);
		}
	}

	/** A user app on the phone that can be launched. */
	protected void installPackage(String pkg, int versionCode) {
		PackageInfo info = new PackageInfo();
		info.packageName = pkg;
		info.versionCode = versionCode;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = pkg;
		shadowOf(app.getPackageManager()).installPackage(info);
		// A package alone cannot be launched; the pkg + ".Main" activity with a MAIN/LAUNCHER
		// filter lets a launcher query for pkg find it.
		ComponentName main = new ComponentName(pkg, pkg + ".Main");
		shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
		IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
		filter.addCategory(Intent.CATEGORY_LAUNCHER);
		shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, filter);
	}

	/** The server's app list, as the home request answers it. */
	protected ArrayList<m_app> apps() throws Exception {
		// Parses apps.json from the server's data directory, read as UTF-8, into m_app objects.
		return new JsonBodyParser<m_app>(m_app.class).fromJsonArray(new String(Files.readAllBytes(server.dataDir().resolve("apps.json")), "UTF-8"));
	}

	protected DownloadInfo record(String pkg) {
		return DownloadService.getDownloadManager(app).findByPackname(pkg);
	}

	protected Intent nextStarted(Activity a) {
		return shadowOf(a).getNextStartedActivity();
	}
}
