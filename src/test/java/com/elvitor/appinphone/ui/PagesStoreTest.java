/*
 * Robolectric tests of the main screen's side-menu pages, driven by switchFragment on an
 * IndexActivity built from the server's apps.json. Each test records earlier store downloads
 * through a grid binding and installs packages through Robolectric, then checks each page's list,
 * button text, the intents it starts and the toasts it shows. The settings test also reads
 * JPushInterface's private static fields by reflection to see what the page handed to push.
 */
package com.elvitor.appinphone.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.elvitor.appinphone.kdle.R;
import com.elvitor.appinphone.widget.AppGridAdapter;
import com.elvitor.appinphone.widget.CheckSwitchButton;
import com.elvitor.appmanager.beans.UpGrade;
import com.elvitor.appmanager.beans.m_app;
import com.elvitor.appmanager.download.DownloadInfo;
import com.elvitor.appmanager.download.DownloadService;
import com.elvitor.appmanager.utils.DownloadStatus;
import com.elvitor.appmanager.utils.HashRequestType;
import com.elvitor.appmanager.utils.IntentExtraType;
import com.elvitor.appmanager.utils.PrefsUtil;

import cn.jpush.android.api.JPushInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.RandomAccessFile;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.HashMap;

/** The side-menu pages of the main screen: updates, uninstall, settings, about. */
@RunWith(RobolectricTestRunner.class)
public class PagesStoreTest extends AbstractStoreTest {

	private IndexActivity index() throws Exception {
		return build().get();
	}

	/**
	 * The activity gets the raw apps.json text as its home data. The controller is returned so a
	 * test can destroy the screen later.
	 */
	private ActivityController<IndexActivity> build() throws Exception {
		HashMap<String, Object> home = new HashMap<String, Object>();
		home.put(HashRequestType.HASH_HOME_DATA.toString(), new String(Files.readAllBytes(server.dataDir().resolve("apps.json")), "UTF-8"));
		return Robolectric.buildActivity(IndexActivity.class,
				new Intent(app, IndexActivity.class).putExtra(IntentExtraType.INTENT_HOME_DATA.toString(), home)).setup();
	}

	/** The record an earlier store download of this app left, at the version then current. */
	private DownloadInfo downloaded(m_app a, long version) {
		// The version is set before the binding so that the record created by the binding stores
		// it.
		a.AppVersionCode = version;
		new AppGridAdapter(app, Arrays.asList(a)).getView(0, null, new GridView(app));
		return record(a.PackageName);
	}

	private static Object jpush(String field) throws Exception {
		Field f = JPushInterface.class.getDeclaredField(field);
		// The fields are private static, so access is forced and get receives null for the
		// instance.
		f.setAccessible(true);
		return f.get(null);
	}

	@Test
	public void updatesListInstalledStoreAppsWithANewerVersionAndUpgradeThem() throws Exception {
		setNetwork(ConnectivityManager.TYPE_WIFI);
		installPackage("com.example.skycast", 6);
		// SkyCast and TuneBox are each installed at the version their record holds, yet only one
		// row may show: the one the server reports as newer.
		downloaded(apps().get(4), 6);
		installPackage("com.example.tunebox", 5);
		downloaded(apps().get(1), 5);
		IndexActivity index = index();
		index.switchFragment(index.updateFragment);
		ListView list = index.updateFragment.listView;
		waitFor(() -> list.getAdapter().getCount() == 1 && list.getVisibility() == View.VISIBLE);
		// The request lists both installed store apps' ids in either order, each followed by a
		// comma.
		assertTrue(server.requests().stream().anyMatch(r -> r.matches("GET api.market.example/api/apps/updated\\?appIdStr=(2,5|5,2),")));
		// The second call passes the first view back as convertView, so the recycled path is the
		// one clicked.
		View row = list.getAdapter().getView(0, list.getAdapter().getView(0, null, list), list);
		View button = row.findViewById(R.id.update_download);
		assertEquals(app.getString(R.string.upgrade), ((android.widget.TextView) button).getText().toString());
		button.performClick();
		// The upgrade downloads in the background; the same button then shows install and starts a
		// view of SkyCast's file.
		waitFor(() -> app.getString(R.string.install).equals(((android.widget.TextView) button).getText().toString()));
		button.performClick();
		assertEquals(record("com.example.skycast").getFileSavePath(), nextStarted(index).getData().getPath());
	}

	@Test
	public void closedPagesLeaveTheDownloads() throws Exception {
		ActivityController<IndexActivity> c = build();
		c.get().switchFragment(c.get().updateFragment);
		c.get().switchFragment(c.get().dropFragment);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		c.pause().stop().destroy();
		// Opening both pages and then destroying the screen must leave zero download observers.
		assertEquals(0, DownloadService.getDownloadManager(app).countObservers());
	}

	@Test
	public void uninstallListSendsTheRequestAndDropsTheAppWhenItGoes() throws Exception {
		installPackage("com.example.navimate", 3);
		downloaded(apps().get(0), 3);
		IndexActivity index = index();
		index.switchFragment(index.dropFragment);
		ListView list = (ListView) index.dropFragment.getView().findViewById(R.id.lv_drop);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
		View button = list.getAdapter().getView(0, null, list).findViewById(R.id.drop_download);
		assertEquals(app.getString(R.string.uninstall), ((android.widget.TextView) button).getText().toString());
		button.performClick();
		Intent uninstall = nextStarted(index);
		assertEquals(Intent.ACTION_DELETE, uninstall.getAction());
		// The uninstall intent names the package as a package: URI.
		assertEquals("package:com.example.navimate", uninstall.getDataString());

		shadowOf(app.getPackageManager()).removePackage("com.example.navimate");
		// After the package is gone, the broadcast must empty the list and show the no-data
		// layout.
		app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.example.navimate")));
		waitFor(() -> list.getVisibility() != View.VISIBLE);
		assertEquals(View.VISIBLE, index.dropFragment.getView().findViewById(R.id.lin_no_data).getVisibility());
	}

	@Test
	public void settingsAreStoredReadBackHandedToPushAndClearInstalledApks() throws Exception {
		IndexActivity index = index();
		index.switchFragment(index.settingFragment);
		View page = index.settingFragment.getView();
		CheckSwitchButton push = (CheckSwitchButton) page.findViewById(R.id.switchbutton_msg);
		CheckSwitchButton tone = (CheckSwitchButton) page.findViewById(R.id.switchbutton_msg_tone);
		assertTrue(push.isChecked());
		// pushStopped is read before and after the clicks to see what the switch hands to push.
		assertEquals(true, jpush("pushStopped"));
		push.performClick();
		tone.performClick();
		waitFor(() -> !push.isChecked() && !tone.isChecked());
		assertTrue(PrefsUtil.getBoolean("set_push_msg", app, false));
		assertEquals(false, jpush("pushStopped"));
		// After the two clicks the stored flag is true, push is no longer stopped, and silenceTime
		// holds exactly these four numbers.
		assertTrue(Arrays.equals(new int[] { 23, 58, 0, 1 }, (int[]) jpush("silenceTime")));
		// A fresh screen must read the settings back: push off, install on.
		IndexActivity again = index();
		again.switchFragment(again.settingFragment);
		assertFalse(((CheckSwitchButton) again.settingFragment.getView().findViewById(R.id.switchbutton_msg)).isChecked());
		assertTrue(((CheckSwitchButton) again.settingFragment.getView().findViewById(R.id.switchbutton_install)).isChecked());

		DownloadInfo installed = downloaded(apps().get(0), 3);
		installed.setAppstatus(DownloadStatus.STATUS_INSTALLED.ordinal());
		DownloadService.getDownloadManager(app).saveInfo(installed);
		new File(installed.getFileSavePath()).getParentFile().mkdirs();
		RandomAccessFile apk = new RandomAccessFile(installed.getFileSavePath(), "rw");
		// The apk is 3 * 1024 * 1024 = 3,145,728 bytes, so the toast reads "1" + delect_file1 +
		// "3.00M": one file and 3.00 M cleared.
		apk.setLength(3 * 1024 * 1024);
		apk.close();
		page.findViewById(R.id.setting_btnclear).performClick();
		index.settingFragment.clearDialog.findViewById(R.id.dialog_ok).performClick();
		assertEquals("1" + app.getString(R.string.delect_file1) + "3.00M", ShadowToast.getTextOfLatestToast());
		assertFalse(new File(installed.getFileSavePath()).exists());
	}

	@Test
	public void aboutChecksTheStoreVersionAndOpensHelpPages() throws Exception {
		IndexActivity index = index();
		index.switchFragment(index.aboutFragment);
		View page = index.aboutFragment.getView();
		page.findViewById(R.id.lin_check_versionCode).performClick();
		waitFor(() -> app.getString(R.string.error_no_newVersion).equals(ShadowToast.getTextOfLatestToast()));

		Path store = server.dataDir().resolve("store.json");
		// Raising VersionCode from 1 to 2 in store.json makes the next check find a newer store
		// version.
		Files.write(store, new String(Files.readAllBytes(store), "UTF-8").replace("\"VersionCode\":1", "\"VersionCode\":2").getBytes("UTF-8"));
		page.findViewById(R.id.lin_check_versionCode).performClick();
		waitFor(() -> index.aboutFragment.updateDialog != null && index.aboutFragment.updateDialog.isShowing());
		index.aboutFragment.updateDialog.findViewById(R.id.dialog_ok).performClick();
		Intent upgrade = nextStarted(index);
		assertEquals(UpGradeActivity.class.getName(), upgrade.getComponent().getClassName());
		// OK on the update dialog starts UpGradeActivity with type 3 and the UpGrade object
		// carrying version 2.
		assertEquals(3, upgrade.getIntExtra("type", 0));
		assertEquals(2, ((UpGrade) upgrade.getSerializableExtra("UpGrade")).VersionCode);

		page.findViewById(R.id.lin_hlep).performClick();
		Intent help = nextStarted(index);
		assertTrue(help.getStringExtra("url").startsWith("http://www.appportal.example/phone_instruction.html?"));
		MicroblogView web = Robolectric.buildActivity(MicroblogView.class, help).setup().get();
		// The help screen must load exactly the URL it was given. Its next button closes it.
		assertEquals(help.getStringExtra("url"), shadowOf((android.webkit.WebView) web.findViewById(R.id.expend_webview)).getLastLoadedUrl());
		assertEquals(app.getString(R.string.help_guide), web.titleText.getText().toString());
		web.nextText.performClick();
		assertTrue(web.isFinishing());
	}

	@Test
	public void aboutTellsOfABrokenNetworkWhenTheServerIsDown() throws Exception {
		IndexActivity index = index();
		index.switchFragment(index.aboutFragment);
		// With the JVM-wide http.proxyPort set to 1, the version check fails, and that failure
		// must show network_invalid.
		System.setProperty("http.proxyPort", "1");
		index.aboutFragment.getView().findViewById(R.id.lin_check_versionCode).performClick();
		waitFor(() -> app.getString(R.string.network_invalid).equals(ShadowToast.getTextOfLatestToast()));
	}
}
