/*
 * Covers the store's self-upgrade screen, the push-driven upgrade offer and the companion-app
 * installer, run against the stub server. Upgrade screens are built directly with an UpGrade
 * record in their intent. Their ok or cancel button is clicked, and the test waits for the screen
 * to finish. Outcomes are read from the next started intent, the latest toast, the download record
 * and ShadowProcess's record of killed processes, which is cleared before each test.
 */
package com.elvitor.appinphone.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.Process;
import android.view.View;
import android.widget.ProgressBar;

import cn.jpush.android.api.JPushInterface;

import com.elvitor.appinphone.kdle.R;
import com.elvitor.appmanager.beans.UpGrade;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

/** The store's own upgrade (about page, push) and the companion app. */
@RunWith(RobolectricTestRunner.class)
public class UpgradeStoreTest extends AbstractStoreTest {

	@Before
	public void noKills() {
		// Clearing the killed list first means wasKilled reflects only the current test's own
		// kills.
		ShadowProcess.clearKilledProcesses();
	}

	/**
	 * Builds an upgrade screen for a file on the stub file host, offering version 2 with the label
	 * 1.1; forced goes into IsDelete, which the decline test shows decides whether cancelling
	 * kills the process.
	 */
	private UpGradeActivity upgrade(String file, boolean forced) {
		UpGrade up = new UpGrade();
		up.File = "http://files.market.example/apk/" + file;
		up.VersionCode = 2;
		up.VersionCodeText = "1.1";
		up.IsDelete = forced;
		return Robolectric.buildActivity(UpGradeActivity.class, new Intent(app, UpGradeActivity.class)
				.putExtra("UpGrade", up).putExtra("type", 3)).setup().get();
	}

	@Test
	public void selfUpgradeDownloadsWithProgressAndHandsTheApkToTheInstaller() {
		UpGradeActivity u = upgrade("appstore-1.apk", false);
		u.findViewById(R.id.dialog_ok).performClick();
		waitFor(u::isFinishing);
		// A progress of 100 shows that the whole download was reported.
		assertEquals(100, ((ProgressBar) u.findViewById(R.id.pb_download)).getProgress());
		Intent install = nextStarted(u);
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The handed-over file has to match the server's copy in size, so a truncated download
		// fails here.
		assertEquals(new File("stubs/server/data/files/apk/appstore-1.apk").length(), new File(install.getData().getPath()).length());
		// The installer is given the same path that the download record for the store's package
		// keeps.
		assertEquals(install.getData().getPath(), record("com.elvitor.appinphone").getFileSavePath());
		// An optional upgrade that completes leaves the process alive.
		assertFalse(ShadowProcess.wasKilled(Process.myPid()));
	}

	@Test
	public void pushMessageOffersTheUpgradeWhichAsksTheServerAndOpensTheUpgradeScreen() throws Exception {
		Path store = server.dataDir().resolve("store.json");
		// Raising VersionCode from 1 to 2 in store.json makes the server's latest store version 2,
		// so the push has an upgrade to offer.
		Files.write(store, new String(Files.readAllBytes(store), "UTF-8").replace("\"VersionCode\":1", "\"VersionCode\":2").getBytes("UTF-8"));
		app.sendBroadcast(new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED));
		// Idling the main looper delivers the broadcast and the work it posts before the started
		// activity is read.
		shadowOf(Looper.getMainLooper()).idle();
		Intent offer = shadowOf(app).getNextStartedActivity();
		assertEquals(JpushUpgradeActivity.class.getName(), offer.getComponent().getClassName());
		// The offer is started from a receiver rather than an activity, and Android requires
		// FLAG_ACTIVITY_NEW_TASK for that.
		assertTrue((offer.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
		JpushUpgradeActivity push = Robolectric.buildActivity(JpushUpgradeActivity.class, offer).setup().get();
		push.findViewById(R.id.dialog_ok).performClick();
		waitFor(push::isFinishing);
		Intent next = nextStarted(push);
		assertEquals(UpGradeActivity.class.getName(), next.getComponent().getClassName());
		// The UpGrade passed on carries the version edited into store.json, which shows the server
		// was asked.
		assertEquals(2, ((UpGrade) next.getSerializableExtra("UpGrade")).VersionCode);
	}

	@Test
	public void declinedUpgradeEndsTheAppOnlyWhenForced() {
		UpGradeActivity optional = upgrade("appstore-1.apk", false);
		optional.findViewById(R.id.dialog_cancel).performClick();
		// Cancelling an optional upgrade only finishes the screen.
		assertTrue(optional.isFinishing());
		assertFalse(ShadowProcess.wasKilled(Process.myPid()));
		upgrade("appstore-1.apk", true).findViewById(R.id.dialog_cancel).performClick();
		// Cancelling a forced upgrade kills the process.
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}

	@Test
	public void failedUpgradeDownloadSaysSoAndCloses() {
		// appstore-9.apk is a file the server is expected not to have, so the download fails.
		UpGradeActivity u = upgrade("appstore-9.apk", false);
		u.findViewById(R.id.dialog_ok).performClick();
		waitFor(u::isFinishing);
		assertEquals(app.getString(R.string.str_download_apk_fail_neterror), ShadowToast.getTextOfLatestToast());
		// No installer is started after a failed download.
		assertNull(nextStarted(u));
	}

	@Test
	public void companionAppDownloadsWithProgressAndInstalls() {
		InstallSomeAppActivity c = Robolectric.buildActivity(InstallSomeAppActivity.class).setup().get();
		c.startButton.performClick();
		// Starting swaps the start button for the progress layout.
		assertEquals(View.VISIBLE, c.progressLayout.getVisibility());
		assertEquals(View.GONE, c.startButton.getVisibility());
		waitFor(c::isFinishing);
		Intent install = nextStarted(c);
		assertEquals(c.downloadInfo.getFileSavePath(), install.getData().getPath());
		assertTrue(new File(install.getData().getPath()).length() > 0);
		// After handing the companion apk to the installer, the store kills its own process.
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}

	@Test
	public void companionDownloadStoppedEndsTheStore() {
		InstallSomeAppActivity c = Robolectric.buildActivity(InstallSomeAppActivity.class).setup().get();
		c.startButton.performClick();
		c.findViewById(R.id.btn_stop).performClick();
		assertFalse(c.isDownloading);
		assertTrue(c.isFinishing());
		// The screen finishes and isDownloading clears at once, but the handler's cancel can land
		// later, hence the wait.
		waitFor(() -> c.downloadInfo.getHandler().isCancelled());
		assertNull(nextStarted(c));
	}
}
