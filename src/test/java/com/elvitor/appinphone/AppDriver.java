package com.elvitor.appinphone;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.elvitor.appinphone.kdle.R;
import com.elvitor.appinphone.ui.WelcomeActivity;

import com.elvitor.appinphone.widget.BaseActivity;
import com.elvitor.appmanager.LayerState;
import com.elvitor.appmanager.utils.AccountApi;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.MarketServer;

/**
 * Runs the app under Robolectric as a phone would: the stand-in server as proxy, the companion app installed, and each
 * screen the app starts brought up in turn (the one before it paused, and destroyed when it finished).
 */
public final class AppDriver {
	public static final String COMPANION = "com.shanghaigm.android.mycadillac";
	public final MarketServer server;
	public Activity screen;
	private ActivityController<? extends Activity> controller;

	public AppDriver(boolean online) throws Exception {
		newProcess();
		server = MarketServer.start(0);
		server.useAsProxy();
		PackageInfo companion = new PackageInfo();
		companion.packageName = COMPANION;
		companion.applicationInfo = new ApplicationInfo();
		companion.applicationInfo.packageName = COMPANION;
		companion.applicationInfo.nonLocalizedLabel = "Companion";
		shadowOf(app().getPackageManager()).installPackage(companion);
		setOnline(online);
	}

	/** Lets the icons still loading come in, then stops the server. */
	public void stop() {
		settle(() -> false, 500);
		server.stop();
	}

	public static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/** A new app process on the same phone: files, database and settings stay, the process-wide state starts again. */
	public void newProcess() throws Exception {
		LayerState.fresh(); // the store's singletons, started again as AppSotreApp.onCreate does
		BaseActivity.bluetoothUnconnectedAlert = BaseActivity.mirrorcastUnconnectedAlert = true;
		BaseActivity.bluetoothDisconnectAlert = BaseActivity.a2dpClosedAlert = true;
		BaseActivity.dialogShowing = false;
		AccountApi.exitDialog = null;
	}

	public void setOnline(boolean online) {
		if (!online) {
			ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
			shadowOf(cm).clearAllNetworks();
			shadowOf(cm).setActiveNetworkInfo(null);
		}
	}

	/** Brings up a screen as the system would, and gives it the focus. */
	public <T extends Activity> T launch(Class<T> cls, Intent intent) {
		if (controller != null) {
			controller.windowFocusChanged(false).pause().stop();
			if (screen.isFinishing())
				controller.destroy();
		}
		ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
		c.windowFocusChanged(true);
		controller = c;
		screen = c.get();
		idle();
		return c.get();
	}

	/** Waits until the app starts a screen, and brings it up. */
	public Activity next() throws ClassNotFoundException {
		Intent[] started = new Intent[1];
		if (!settle(() -> (started[0] = shadowOf(app()).getNextStartedActivity()) != null, 15000))
			throw new AssertionError("no screen started after " + (screen == null ? "launch" : screen.getClass().getSimpleName()));
		Class<? extends Activity> cls = Class.forName(started[0].getComponent().getClassName()).asSubclass(Activity.class);
		return launch(cls, started[0]);
	}

	/** Runs the main thread (its clock too) until the condition holds, at most maxMillis of real time. */
	public static boolean settle(BooleanSupplier done, long maxMillis) {
		long end = System.currentTimeMillis() + maxMillis;
		do {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			if (done.getAsBoolean())
				return true;
			try {
				Thread.sleep(5);
			} catch (InterruptedException e) {
				return false;
			}
		} while (System.currentTimeMillis() < end);
		return false;
	}

	public static Intent launcher() {
		return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
	}

	/** The first run from the launcher screen through the car choice (the row-th car) to the main screen. */
	public Activity firstRunToHome(int row) throws Exception {
		launch(WelcomeActivity.class, launcher());
		next();
		chooseCar(row);
		click(R.id.top_bar_home_next);
		return next();
	}

	/** Taps the row-th car of the car-choice screen's list. */
	public void chooseCar(int row) {
		ExpandableListView list = (ExpandableListView) screen.findViewById(R.id.expandableListView);
		list.performItemClick(list.getChildAt(row + 1), row + 1, row + 1);
		idle();
	}

	/** Runs what is due on the main thread, without moving its clock. */
	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	public void click(int id) {
		screen.findViewById(id).performClick();
		idle();
	}

	/** The showing dialog, or null. */
	public static Dialog dialog() {
		Dialog d = ShadowDialog.getLatestDialog();
		return d != null && d.isShowing() ? d : null;
	}

	/** The focused screen's name and visible texts, the showing dialog's texts and the last toast. */
	public String show() {
		StringBuilder s = new StringBuilder("== " + screen.getClass().getSimpleName() + (screen.isFinishing() ? " (finishing)" : ""));
		s.append("\n   texts: ").append(texts(screen.getWindow().getDecorView()));
		if (dialog() != null)
			s.append("\n   dialog: ").append(texts(dialog().getWindow().getDecorView()));
		if (ShadowToast.getTextOfLatestToast() != null)
			s.append("\n   toast: ").append(ShadowToast.getTextOfLatestToast());
		return s.toString();
	}

	public static List<String> texts(View v) {
		List<String> out = new ArrayList<String>();
		if (!v.isShown())
			return out;
		if (v instanceof TextView && ((TextView) v).getText().length() > 0)
			out.add(((TextView) v).getText().toString());
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				out.addAll(texts(((ViewGroup) v).getChildAt(i)));
		return out;
	}
}
