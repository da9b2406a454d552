/*
 * Robolectric tests of the app grids: the home IndexActivity's grid filled from the server's
 * apps.json, standalone AppGridAdapter and AppIconAdapter cells, and the car-mode grid reached
 * through a link broadcast. Several tests pass one cell View through getView for different
 * positions. They check that clicks and download progress follow the app bound last, not the
 * first. Installed packages come from Robolectric's package manager, and launched screens are read
 * back through nextStarted.
 */
package com.elvitor.appinphone.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.GridView;

import com.allerix.link.activity.HomeActiviy;
import com.elvitor.appinphone.kdle.R;
import com.elvitor.appinphone.widget.AppGridAdapter;
import com.elvitor.appinphone.widget.AppIconAdapter;
import com.elvitor.appmanager.beans.AppInfo;
import com.elvitor.appmanager.beans.m_app;
import com.elvitor.appmanager.download.DownloadService;
import com.elvitor.appmanager.utils.AppSotreApp;
import com.elvitor.appmanager.utils.AppStoreManager;
import com.elvitor.appmanager.utils.DownloadStatus;
import com.elvitor.appmanager.utils.HashRequestType;
import com.elvitor.appmanager.utils.IntentExtraType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class GridStoreTest extends AbstractStoreTest {

	@Test
	public void homeGridPutsInstalledFirstOpensEachCellsAppAndShowsItsProgress() throws Exception {
		// TuneBox is installed before the screen is built, and that is what must place it at
		// position 0, ahead of NaviMate.
		installPackage("com.example.tunebox", 5);
		HashMap<String, Object> home = new HashMap<String, Object>();
		// The raw apps.json text, read as UTF-8, is passed in the home-data extra just as a server
		// reply would be.
		home.put(HashRequestType.HASH_HOME_DATA.toString(), new String(Files.readAllBytes(server.dataDir().resolve("apps.json")), "UTF-8"));
		ActivityController<IndexActivity> screen = Robolectric.buildActivity(IndexActivity.class,
				new Intent(app, IndexActivity.class).putExtra(IntentExtraType.INTENT_HOME_DATA.toString(), home)).setup();
		IndexActivity index = screen.get();
		BaseAdapter grid = index.indexFragment.gridAdapter;
		GridView parent = index.indexFragment.gridView;
		assertEquals("com.example.tunebox", ((m_app) grid.getItem(0)).PackageName);
		assertEquals("com.example.navimate", ((m_app) grid.getItem(1)).PackageName);

		// One cell view recycled across positions must act for the app it shows now.
		View cell = grid.getView(0, null, parent);
		grid.getView(1, cell, parent).findViewById(R.id.gv_image).performClick();
		// No user id is stored yet, so tapping NaviMate's image opens LoginActivity. The detail
		// extra must carry AppId "1", the app at position 1, not the one the cell was first made
		// for.
		Intent login = nextStarted(index);
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		HashMap<?, ?> data = (HashMap<?, ?>) login.getSerializableExtra(IntentExtraType.INTENT_DETAIL_DATA.toString());
		assertEquals("1", ((m_app) data.get(HashRequestType.HASH_DETAIL_DATA.toString())).AppId);
		// Tapping the title of an installed app launches its package directly.
		grid.getView(0, cell, parent).findViewById(R.id.title).performClick();
		assertEquals("com.example.tunebox", nextStarted(index).getComponent().getPackageName());

		// With a user id set, the same image tap opens AppDetails with from 2. The default of 0
		// would show if the extra were absent.
		AppStoreManager.getStoreEntity().S_UserId = "17";
		grid.getView(1, cell, parent).findViewById(R.id.gv_image).performClick();
		Intent details = nextStarted(index);
		assertEquals(AppDetails.class.getName(), details.getComponent().getClassName());
		assertEquals(2, details.getIntExtra("from", 0));

		// A download running for the app drives the cell's progress image (the screen's own grid,
		// which would take the binding over on its next layout, is gone first).
		screen.pause().stop().destroy();
		DownloadService.getDownloadManager(app).startDownloadAndTrack(record("com.example.navimate"));
		grid.getView(1, cell, parent);
		// The finished download must leave the last loading frame, icon_loading_10, as the
		// background and hide the status view.
		waitFor(() -> record("com.example.navimate").getAppstatus() == DownloadStatus.STATUS_DOWNLOADED.ordinal());
		View status = cell.findViewById(R.id.status_gv);
		assertEquals(R.drawable.icon_loading_10, shadowOf(status.getBackground()).getCreatedFromResId());
		assertEquals(View.GONE, status.getVisibility());
	}

	@Test
	public void cellRecycledAwayFromADownloadingAppShowsNoneOfItsProgress() throws Exception {
		AppGridAdapter grid = new AppGridAdapter(app, apps());
		GridView parent = new GridView(app);
		View cell = grid.getView(0, null, parent);
		DownloadService.getDownloadManager(app).startDownloadAndTrack(record("com.example.navimate"));
		// Bound to NaviMate while it downloads, then recycled for TuneBox.
		grid.getView(1, grid.getView(0, cell, parent), parent);
		waitFor(() -> record("com.example.navimate").getAppstatus() == DownloadStatus.STATUS_DOWNLOADED.ordinal());
		// The cell is now bound to TuneBox, so NaviMate's progress must never have set its
		// background.
		assertNull(cell.findViewById(R.id.status_gv).getBackground());
	}

	@Test
	public void tappingAnInstalledAppWithNoLauncherActivityStartsNothing() throws Exception {
		m_app a = apps().get(1);
		// The package exists but declares no activities, so it has no launcher entry. isLocal
		// makes the grid treat it as installed.
		PackageInfo noLauncher = new PackageInfo();
		noLauncher.packageName = a.PackageName;
		noLauncher.applicationInfo = new ApplicationInfo();
		noLauncher.applicationInfo.packageName = a.PackageName;
		shadowOf(app.getPackageManager()).installPackage(noLauncher);
		a.isLocal = true;
		GridView parent = new GridView(app);
		new AppGridAdapter(app, Arrays.asList(a)).getView(0, null, parent).findViewById(R.id.title).performClick();
		AppInfo car = new AppInfo();
		car.packageName = a.PackageName;
		new AppIconAdapter(app, Arrays.asList(car)).getView(0, null, parent).findViewById(R.id.gv_image).performClick();
		// Neither the title tap nor the icon tap may start anything.
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void linkBroadcastOpensCarModeWhoseGridLaunchesTheAppOfARecycledCell() throws Exception {
		// storeApps supplies the list the car grid shows, and both apps are installed so either
		// cell can launch.
		AppSotreApp.getInstance().storeApps = apps();
		installPackage("com.example.navimate", 3);
		installPackage("com.example.tunebox", 5);
		IndexActivity index = Robolectric.buildActivity(IndexActivity.class).setup().get();
		app.sendBroadcast(new Intent("com.caractivity"));
		// The broadcast's reaction is delayed, so the looper is advanced 300 ms before the started
		// intent is read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		Intent carMode = nextStarted(index);
		assertEquals(CarActivity.class.getName(), carMode.getComponent().getClassName());
		// The link screen steps back in a task of its own, leaving car mode in front.
		ActivityInfo link = app.getPackageManager().getActivityInfo(new ComponentName(app, HomeActiviy.class), 0);
		assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK, link.launchMode);
		assertNotEquals(app.getPackageName(), link.taskAffinity);
		CarActivity car = Robolectric.buildActivity(CarActivity.class, carMode).setup().get();
		GridView parent = (GridView) car.findViewById(R.id.gridview);
		// Cell 0's view is rebound to position 1, and the tap must launch TuneBox, the app at
		// position 1.
		View cell = parent.getAdapter().getView(0, null, parent);
		parent.getAdapter().getView(1, cell, parent).findViewById(R.id.gv_image).performClick();
		Intent launched = nextStarted(car);
		assertNotNull(launched);
		assertEquals("com.example.tunebox", launched.getComponent().getPackageName());
	}
}
