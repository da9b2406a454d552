/*
 * Starts the app at WelcomeActivity under different conditions through AppDriver and checks which
 * screen comes next. The outcomes are car selection on a first run, the main screen with the car's
 * apps on a later run, the companion installer when that app is missing, and an upgrade dialog
 * when the server offers a newer store. Each test builds its own AppDriver; with false it makes no
 * server requests. The After hook stops the driver.
 */
package com.elvitor.appinphone.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.GridView;
import android.widget.TextView;

import com.elvitor.appinphone.AppDriver;
import com.elvitor.appinphone.kdle.R;
import com.elvitor.appmanager.utils.AppUtils;
import com.elvitor.appmanager.utils.IntentExtraType;
import com.elvitor.appmanager.utils.PrefsUtil;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {
	/**
	 * Set by each test, because the online state is chosen per test.
	 */
	private AppDriver app;

	@After
	public void stopServer() {
		app.stop();
	}

	/**
	 * Resolves a file in the com.appStore folder of the app's storage directory.
	 */
	private File storeFile(String name) {
		return new File(AppUtils.getStorageDir(AppDriver.app()) + "/com.appStore/" + name);
	}

	@Test
	public void firstRunWritesSettingsChecksUpdateAndAsksForTheCar() throws Exception {
		app = new AppDriver(true);
		app.launch(WelcomeActivity.class, AppDriver.launcher());
		// Every setting the first run writes has to be true, and the key is the assertion message
		// so that a failure names it.
		for (String key : new String[] {"isFirst_startApp", "set_install", "set_flow", "set_delect_apk", "set_msg_tone", "set_push_msg"})
			assertTrue(key, PrefsUtil.getBooleanOrFalse(key, app.screen));
		assertTrue(storeFile("kaidilake.txt").length() > 0);
		assertEquals(CarSelectAcitivity.class, app.next().getClass());
		// The start checks for a store update with clientId 2.
		assertTrue(app.server.requests().contains("GET api.market.example/api/appstore/latest?clientId=2"));
	}

	@Test
	public void laterRunOpensTheMainScreenWithTheCarsApps() throws Exception {
		app = new AppDriver(true);
		app.firstRunToHome(0);
		// After one full run to the main screen, newProcess makes the next launch a later run over
		// the same stored files.
		app.newProcess();
		app.launch(WelcomeActivity.class, AppDriver.launcher());
		Activity home = app.next();
		assertEquals(IndexActivity.class, home.getClass());
		assertNotNull(home.getIntent().getSerializableExtra(IntentExtraType.INTENT_HOME_DATA.toString()));
		// Two home-data requests are expected: one from the first run and one from this run.
		assertEquals(2, app.server.requests().stream().filter(r -> r.contains("/api/apps/index?carTypeId=")).count());
		assertTrue("the first run's files stay", storeFile("index_data.txt").exists());
		assertTrue(((GridView) home.findViewById(R.id.gridview)).getAdapter().getCount() > 0);
	}

	@Test
	public void offlineRunShowsTheAppsOfTheLastOnlineRun() throws Exception {
		app = new AppDriver(true);
		// The app count from the online first run is what the offline run has to show again.
		int apps = ((GridView) app.firstRunToHome(0).findViewById(R.id.gridview)).getAdapter().getCount();
		app.newProcess();
		app.setOnline(false);
		app.launch(WelcomeActivity.class, AppDriver.launcher());
		Activity home = app.next();
		// Offline, the start shows the no-network toast but still opens the main screen from
		// stored data.
		assertEquals(home.getString(R.string.no_valid_network), ShadowToast.getTextOfLatestToast());
		assertEquals(apps, ((GridView) home.findViewById(R.id.gridview)).getAdapter().getCount());
	}

	@Test
	public void offlineFirstRunAsksForTheCar() throws Exception {
		app = new AppDriver(false);
		app.launch(WelcomeActivity.class, AppDriver.launcher());
		assertEquals(CarSelectAcitivity.class, app.next().getClass());
		// An offline first run sends no requests at all.
		assertTrue(app.server.requests().isEmpty());
	}

	@Test
	public void withoutTheCompanionAppTheStartOffersToInstallIt() throws Exception {
		app = new AppDriver(true);
		// With the companion package removed from the package manager, the start offers to install
		// it.
		shadowOf(AppDriver.app().getPackageManager()).deletePackage(AppDriver.COMPANION);
		app.launch(WelcomeActivity.class, AppDriver.launcher());
		assertEquals(InstallSomeAppActivity.class, app.next().getClass());
	}

	@Test
	public void aNewerStoreVersionIsOfferedAndLaterGoesOn() throws Exception {
		app = new AppDriver(true);
		Path store = app.server.dataDir().resolve("store.json");
		// Raising VersionCode from 1 to 2 makes the server offer a newer store.
		Files.writeString(store, Files.readString(store).replace("\"VersionCode\":1", "\"VersionCode\":2"));
		app.launch(WelcomeActivity.class, AppDriver.launcher());
		// settle gives the dialog up to 10000 ms to appear.
		assertTrue(AppDriver.settle(() -> AppDriver.dialog() != null, 10000));
		assertEquals(app.screen.getString(R.string.soft_update_info), ((TextView) AppDriver.dialog().findViewById(R.id.dialog_content)).getText().toString());
		AppDriver.dialog().findViewById(R.id.dialog_cancel).performClick();
		// Declining the optional update lets the start go on to car selection.
		assertEquals(CarSelectAcitivity.class, app.next().getClass());
	}
}
