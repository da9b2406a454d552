/*
 * Runs HomeActiviy under Robolectric with a simulated HeadUnit and follows its progress dial and
 * dialogs through the Bluetooth link. A head unit at its defaults takes the dial to 100 and leads
 * to a "com.caractivity" broadcast. An unreachable one stops at 60 with a no-answer dialog. One
 * lost at 90 shows a link-lost dialog. Both dialog paths end with the activity finishing and
 * broadcasting "com.caractivity.finish". Setup hands the activity a real BluetoothService instance
 * through its binder.
 */
package com.allerix.link.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;

import com.allerix.link.DeviceUtils;
import com.allerix.link.ViewIds;
import com.allerix.link.Service.BluetoothService;

import headunit.HeadUnit;

import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
// The link part stands alone; a plain Application keeps the store's own start-up out of it.
@Config(application = android.app.Application.class)
public class HomeActiviyTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private BluetoothAdapter adapter;
	private HeadUnit car;
	private ActivityController<HomeActiviy> controller;
	private HomeActiviy activity;

	@Before
	public void setUp() throws Exception {
		adapter = BluetoothAdapter.getDefaultAdapter();
		shadowOf(adapter).setEnabled(true);
		car = new HeadUnit("00:11:22:33:44:55");
		// The system binds the in-process service; Robolectric needs to be handed its binder.
		BluetoothService service = Robolectric.buildService(BluetoothService.class).create().get();
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, BluetoothService.class), service.onBind(null));
		controller = Robolectric.buildActivity(HomeActiviy.class).setup();
		activity = controller.get();
	}

	@After
	public void tearDown() {
		car.stop();
		controller.pause().stop().destroy();
	}

	/** Runs the paused main looper 50 ms at a time, giving the link threads real time, for at most 60 s of app time. */
	private static boolean runUntil(BooleanSupplier done) throws InterruptedException {
		// The final check is returned, so false means the 60 s ran out.
		for (int i = 0; i < 1200 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			Thread.sleep(5);
		}
		return done.getAsBoolean();
	}

	private boolean broadcast(String action) {
		// Scans every broadcast the application has sent during the test, returning true at the
		// first matching action.
		for (Intent intent : shadowOf(app).getBroadcastIntents()) {
			if (action.equals(intent.getAction())) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void pairedHeadUnitTakesTheDialTo100AndStartsTheCarScreen() throws Exception {
		car.powerOn(activity);

		// The head unit reads on its own thread, so its last frame may land just after the broadcast.
		assertTrue(runUntil(() -> broadcast("com.caractivity") && car.received().contains("Mmy")));
		// The dial is expected at 100 and the shared-screen text visible only once the broadcast
		// has gone out.
		assertEquals(100, activity.progressView.getProgress());
		assertEquals(View.VISIBLE, activity.screenSharedText.getVisibility());
		List<String> heard = car.received();
		// The first frame heard must start with MA; the others may arrive in any order, so
		// containsAll is used rather than an exact list.
		assertTrue(heard.toString(), heard.get(0).startsWith("MA"));
		assertTrue(heard.toString(), heard.containsAll(List.of("MS?", "MSy", "MM?", "Mmy")));
	}

	@Test
	public void failedDialShowsNoAnswerDialogWhoseRetryTurnsBluetoothOffAndRefusingItQuits() throws Exception {
		// An out-of-range head unit makes the dial fail, which leaves the dial at 60 and sets
		// noAnswerDialog.
		car.outOfRange(activity);

		assertTrue(runUntil(() -> activity.noAnswerDialog != null));
		assertEquals(60, activity.progressView.getProgress());
		// The adapter is checked straight after the click without running the looper, so
		// confirming must turn Bluetooth off within the click itself.
		activity.noAnswerDialog.findViewById(ViewIds.dialogConfirmButton).performClick();
		assertFalse(adapter.isEnabled());

		assertTrue(runUntil(() -> shadowOf(activity).peekNextStartedActivityForResult() != null));
		ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, request.intent.getAction());
		// Cancelling the enable request with request code 10001 makes the activity finish and
		// broadcast the finish action.
		assertEquals(10001, request.requestCode);
		shadowOf(activity).receiveResult(request.intent, Activity.RESULT_CANCELED, null);

		assertTrue(runUntil(activity::isFinishing));
		assertTrue(broadcast("com.caractivity.finish"));
	}

	@Test
	public void headUnitLostAt90ShowsLinkLostDialogWhoseCancelQuits() throws Exception {
		car.setScreenSharing(false);
		// With screen sharing off, the dial stops at 90 once MSy has been heard.
		car.powerOn(activity);
		assertTrue(runUntil(() -> car.received().contains("MSy")));
		assertEquals(90, activity.progressView.getProgress());

		car.powerOff(activity);
		assertTrue(runUntil(() -> activity.linkLostDialog != null));
		// isFinishing is checked without waiting, so cancel must finish the activity within the
		// click.
		activity.linkLostDialog.findViewById(ViewIds.dialogCancelButton).performClick();

		assertTrue(activity.isFinishing());
		assertTrue(broadcast("com.caractivity.finish"));
	}

	/** At 60 the dial switches Wi-Fi on unless it is connected; a radio that is on but joined to no network is not. */
	@Test
	public void wifiOnButJoinedToNoNetworkIsNotConnected() {
		ConnectivityManager network = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The Wi-Fi entry is available but in state DISCONNECTED (detailed state SCANNING), and it
		// must read as not connected.
		shadowOf(network).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.SCANNING, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
		assertFalse(DeviceUtils.isWifiConnected(app));
	}
}
