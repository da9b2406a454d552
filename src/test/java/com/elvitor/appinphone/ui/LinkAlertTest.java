/*
 * Robolectric tests of the alerts raised by the link screen's broadcasts. Each broadcast is sent
 * through the application context and followed by an idle. The tests check which screen's dialog
 * field holds the alert, which message it shows, and whether the next started activity is the link
 * screen HomeActiviy.
 */
package com.elvitor.appinphone.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.allerix.link.activity.HomeActiviy;
import com.elvitor.appinphone.AppDriver;
import com.elvitor.appinphone.kdle.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The link screen's broadcasts raise their alerts on the screen that has the focus. */
@RunWith(RobolectricTestRunner.class)
public class LinkAlertTest {
	/**
	 * ACTIONS and MESSAGES are matched by index, so they must stay the same length and in the same
	 * order.
	 */
	static final String[] ACTIONS = {"com.allerix.link.bluetoothstatus.unconnected", "com.allerix.link.mirrircast.unconnected",
			"com.allerix.link.bluetooth.disconect", "com.allerix.link.a2dp.closed"};
	static final int[] MESSAGES = {R.string.msg_bluetooth_disconnected, R.string.msg_mirrircast_disconnected,
			R.string.msg_bluetooth_pairing_failed, R.string.a2dp_dialog_message};
	private AppDriver app;

	@After
	public void stopServer() {
		app.stop();
	}

	private static void send(String action) {
		AppDriver.app().sendBroadcast(new Intent(action));
		AppDriver.idle();
	}

	private static String message(Dialog d) {
		return ((TextView) d.findViewById(R.id.dialog_content)).getText().toString();
	}

	private static boolean linkScreenStarted() {
		Intent started = shadowOf(AppDriver.app()).getNextStartedActivity();
		// This consumes the next started intent, so each poll inspects a different one.
		return started != null && started.getComponent().getClassName().equals(HomeActiviy.class.getName());
	}

	@Test
	public void onTheMainScreenEachAlertShowsOnceUntilTheLinkIsCheckedAgain() throws Exception {
		app = new AppDriver(true);
		IndexActivity home = (IndexActivity) app.firstRunToHome(0);
		for (int i = 0; i < ACTIONS.length; i++) {
			send(ACTIONS[i]);
			assertEquals(home.getString(MESSAGES[i]), message(home.dialog));
			home.dialog.findViewById(R.id.dialog_cancel).performClick();
			send(ACTIONS[i]);
			// After the alert is dismissed, the same broadcast shows nothing and the dialog field
			// stays null.
			assertNull(home.dialog);
		}
		// Starting the link screen from the home screen's top bar resets this, so the first alert
		// shows again.
		app.click(R.id.top_bar_home_next);
		assertTrue(AppDriver.settle(LinkAlertTest::linkScreenStarted, 5000));
		send(ACTIONS[0]);
		assertEquals(home.getString(MESSAGES[0]), message(home.dialog));
	}

	@Test
	public void onAnotherFocusedScreenTheAlertShowsThereAndOkRestartsTheLinkScreen() throws Exception {
		app = new AppDriver(true);
		IndexActivity home = (IndexActivity) app.firstRunToHome(0);
		app.click(R.id.tv_car);
		CarSelectAcitivity select = (CarSelectAcitivity) app.next();
		send(ACTIONS[2]);
		// The alert goes to the select screen, which now has the focus, and not to the home screen
		// underneath. OK clears it and starts the link screen.
		assertNull(home.dialog);
		assertNotNull(select.dialog);
		assertEquals(select.getString(MESSAGES[2]), message(select.dialog));
		select.dialog.findViewById(R.id.dialog_ok).performClick();
		assertNull(select.dialog);
		assertTrue(AppDriver.settle(LinkAlertTest::linkScreenStarted, 5000));
	}
}
