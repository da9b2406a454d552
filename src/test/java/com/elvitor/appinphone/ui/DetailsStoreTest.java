/*
 * Robolectric tests of the AppDetails screen, built on AbstractStoreTest's helpers for the network
 * type, the fake server, download records and started intents. Each screen is opened the way a
 * grid cell would open it: an AppGridAdapter first binds the app so its download record exists,
 * then the activity is built with the app in a HashMap extra and a "from" value. Most tests click
 * downloadButton and read its text and buttonState after each step. Other tests cover the
 * mobile-data prompt, no network, a failed download, a missing file and the folding of the
 * description.
 */
package com.elvitor.appinphone.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.elvitor.appinphone.kdle.R;
import com.elvitor.appinphone.widget.AppGridAdapter;
import com.elvitor.appinphone.widget.GuideGallery;
import com.elvitor.appmanager.beans.m_app;
import com.elvitor.appmanager.download.DownloadInfo;
import com.elvitor.appmanager.download.DownloadService;
import com.elvitor.appmanager.utils.DownloadStatus;
import com.elvitor.appmanager.utils.HashRequestType;
import com.elvitor.appmanager.utils.IntentExtraType;
import com.elvitor.appmanager.utils.PrefsUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class DetailsStoreTest extends AbstractStoreTest {

	/** Opens the details as a grid cell does, after the grid has made the app's download record. */
	private AppDetails open(m_app a, int from) {
		return build(a, from).get();
	}

	/**
	 * Binding position 0 of a one-item adapter into a throwaway GridView creates the record.
	 * setup() runs create, start and resume, and the controller is returned so a test can drive
	 * the later lifecycle itself.
	 */
	private ActivityController<AppDetails> build(m_app a, int from) {
		new AppGridAdapter(app, Arrays.asList(a)).getView(0, null, new GridView(app));
		HashMap<String, Object> data = new HashMap<String, Object>();
		data.put(HashRequestType.HASH_DETAIL_DATA.toString(), a);
		return Robolectric.buildActivity(AppDetails.class, new Intent(app, AppDetails.class)
				.putExtra(IntentExtraType.INTENT_DETAIL_DATA.toString(), data).putExtra("from", from)).setup();
	}

	private String text(AppDetails d) {
		return d.downloadButton.getText().toString();
	}

	@Test
	public void buttonDownloadsPausesResumesInstallsAndOpens() throws Exception {
		setNetwork(ConnectivityManager.TYPE_WIFI);
		m_app navi = apps().get(0);
		AppDetails d = open(navi, 2);
		assertEquals(navi.AppName, ((TextView) d.findViewById(R.id.tv_app_name)).getText().toString());
		assertEquals("1.2.0", ((TextView) d.findViewById(R.id.app_version)).getText().toString());
		assertEquals(app.getString(R.string.download), text(d));
		// Holding the transfer after 8192 bytes keeps the download partial, so the pause click
		// lands while it is still running.
		server.holdDownloadsAfter(8192);
		d.downloadButton.performClick();
		assertEquals(app.getString(R.string.download_pause), text(d));
		// The regex accepts 1% to 99% and rejects 0% and 100%. For example, "7%" and "42%" pass,
		// so the download has started but not finished.
		waitFor(() -> d.statusText.getText().toString().matches("[1-9][0-9]?%"));
		d.downloadButton.performClick();
		assertEquals(app.getString(R.string.download_continue), text(d));
		// Pausing reaches the stored record asynchronously, so the test polls its status rather
		// than asserting it at once.
		waitFor(() -> record(navi.PackageName).getAppstatus() == DownloadStatus.STATUS_PAUSE.ordinal());
		server.releaseDownloads();
		d.downloadButton.performClick();
		// State 3 shows the install text. It is the same state a record marked downloaded reaches
		// while its file exists.
		waitFor(() -> d.buttonState == 3);
		assertEquals(app.getString(R.string.install), text(d));
		String apk = record(navi.PackageName).getFileSavePath();
		// The saved file must be byte-for-byte as long as the served apk, so the held transfer
		// resumed where it stopped.
		assertEquals(new File("stubs/server/data/files/apk/navimate-3.apk").length(), new File(apk).length());
		waitFor(() -> server.requests().contains("POST api.market.example/api/apps/download"));

		d.downloadButton.performClick();
		// Clicking install starts an ACTION_VIEW on the saved apk path and closes the details
		// screen.
		Intent install = nextStarted(d);
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals(apk, install.getData().getPath());
		assertTrue(d.isFinishing());

		installPackage(navi.PackageName, 3);
		// Once version 3 is installed, a screen opened with from 3 offers to open the app, and its
		// click launches that package.
		AppDetails installed = open(navi, 3);
		assertEquals(app.getString(R.string.open_app), text(installed));
		installed.downloadButton.performClick();
		assertEquals(navi.PackageName, nextStarted(installed).getComponent().getPackageName());
	}

	@Test
	public void openWithTheAppGoneStartsNothingAndAClosedScreenLeavesTheDownloads() throws Exception {
		ActivityController<AppDetails> c = build(apps().get(0), 3);
		// With from 3 but nothing installed, the open click must start no activity.
		c.get().downloadButton.performClick();
		assertEquals(null, nextStarted(c.get()));
		c.pause().stop().destroy();
		// Destroying the screen must leave the shared download manager with zero observers.
		assertEquals(0, DownloadService.getDownloadManager(app).countObservers());
	}

	@Test
	public void moreShowsTheWholeDescriptionAndLessFoldsItToFourLines() throws Exception {
		m_app navi = apps().get(0);
		// Seven newline-separated lines, so the folded view (4 lines) and the full view (7 lines)
		// can be told apart.
		navi.AppIntroduction = "1\n2\n3\n4\n5\n6\n7";
		AppDetails d = open(navi, 2);
		TextView description = (TextView) d.findViewById(R.id.app_description2);
		Button more = (Button) d.findViewById(R.id.btn_more);
		assertEquals(View.VISIBLE, more.getVisibility());
		assertEquals(4, description.getLineCount());
		more.performClick();
		// Idling the main looper lets the work queued by the click run before the label and line
		// count are read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(app.getString(R.string.label_less), more.getText().toString());
		assertEquals(7, description.getLineCount());
		more.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(app.getString(R.string.label_more), more.getText().toString());
		assertEquals(4, description.getLineCount());
	}

	@Test
	public void galleryTakesAForwardFling() {
		GuideGallery gallery = new GuideGallery(app, null);
		gallery.setAdapter(new ArrayAdapter<String>(app, android.R.layout.simple_list_item_1, new String[] { "1", "2", "3" }));
		// The fling moves from x 200 to x 100 with velocity -1000, a leftward swipe across a
		// three-item adapter, and onFling must report that it consumed it.
		assertTrue(gallery.onFling(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 200, 50, 0), MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 100, 50, 0), -1000, 0));
	}

	@Test
	public void onMobileDataItAsksFirstAndInstallsByItselfWhenSet() throws Exception {
		setNetwork(ConnectivityManager.TYPE_MOBILE);
		// Both preference keys are switched on. On mobile data the click first shows a dialog and
		// buttonState stays -1; after OK the download runs and the install starts by itself.
		PrefsUtil.putBoolean("set_flow", true, app);
		PrefsUtil.putBoolean("set_install", true, app);
		m_app tune = apps().get(1);
		AppDetails d = open(tune, 2);
		d.downloadButton.performClick();
		assertTrue(d.dialog.isShowing());
		assertEquals(-1, d.buttonState);
		d.dialog.findViewById(R.id.dialog_ok).performClick();
		waitFor(d::isFinishing);
		assertEquals(record(tune.PackageName).getFileSavePath(), nextStarted(d).getData().getPath());
	}

	@Test
	public void noNetworkFailedDownloadAndMissingFileOfferToDownloadAgain() throws Exception {
		// With type -1 there is no usable network: the click leaves buttonState at -1 and only
		// raises the no_valid_network toast.
		setNetwork(-1);
		m_app park = apps().get(3);
		AppDetails d = open(park, 2);
		d.downloadButton.performClick();
		assertEquals(-1, d.buttonState);
		assertEquals(app.getString(R.string.no_valid_network), ShadowToast.getTextOfLatestToast());

		setNetwork(ConnectivityManager.TYPE_WIFI);
		// The server has no file for this URL, so the download fails into state 2 with the
		// continue text and the same toast.
		park.AppFile = "http://files.market.example/apk/missing-9.apk";
		AppDetails failed = open(park, 2);
		failed.downloadButton.performClick();
		waitFor(() -> failed.buttonState == 2);
		assertEquals(app.getString(R.string.download_continue), text(failed));
		assertEquals(app.getString(R.string.no_valid_network), ShadowToast.getTextOfLatestToast());

		// A record marked downloaded installs only while its file is there.
		m_app sky = apps().get(4);
		open(sky, 2);
		DownloadInfo r = record(sky.PackageName);
		r.setAppstatus(DownloadStatus.STATUS_DOWNLOADED.ordinal());
		DownloadService.getDownloadManager(app).saveInfo(r);
		// An empty file at the saved path is enough for state 3. After the file is deleted, a new
		// screen falls back to -1 and the download text and stays open.
		new File(r.getFileSavePath()).getParentFile().mkdirs();
		new FileOutputStream(r.getFileSavePath()).close();
		assertEquals(3, open(sky, 2).buttonState);
		assertTrue(new File(r.getFileSavePath()).delete());
		AppDetails missing = open(sky, 2);
		assertEquals(-1, missing.buttonState);
		assertEquals(app.getString(R.string.download), text(missing));
		assertFalse(missing.isFinishing());
	}
}
