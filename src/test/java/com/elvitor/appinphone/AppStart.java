package com.elvitor.appinphone;

import android.widget.ExpandableListView;
import android.widget.GridView;

import com.elvitor.appinphone.kdle.R;
import com.elvitor.appinphone.ui.WelcomeActivity;
import com.elvitor.appmanager.utils.AppUtils;

import java.io.File;

import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app from its launcher screen with the stand-in server and prints each screen that shows and its
 * visible texts (not part of the test suite). Run: mvn -B -q test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false
 * Add -Dapp.offline=true to start without a network, -Dapp.car=N to pick the N-th car (0 = first).
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
	@Test
	public void start() throws Exception {
		AppDriver app = new AppDriver(!Boolean.getBoolean("app.offline"));
		System.out.println("stand-in server on port " + app.server.port());
		app.launch(WelcomeActivity.class, AppDriver.launcher());
		System.out.println(app.show());
		String prefs = AppDriver.app().getSharedPreferences("com.elvitor.appstroe", 0).getAll().toString();
		System.out.println("   settings written: " + prefs);
		File cars = new File(AppUtils.getStorageDir(app.screen) + "/com.appStore/kaidilake.txt");
		System.out.println("   car list copied: " + cars + " (" + cars.length() + " bytes)");
		// the self-update check: a newer version shows its dialog on this screen, which is answered "later"
		AppDriver.settle(() -> AppDriver.dialog() != null || shadowOf(AppDriver.app()).peekNextStartedActivity() != null, 15000);
		if (AppDriver.dialog() != null) {
			System.out.println(app.show());
			AppDriver.dialog().findViewById(R.id.dialog_cancel).performClick();
			System.out.println("   self-update check: a newer version is offered; answered \"later\"");
		} else
			System.out.println("   self-update check: " + (app.server.requests().isEmpty() ? "not made (no network)" : "no newer version"));
		System.out.println("   server asked: " + requests(app));
		System.out.println(app.next() == null ? "" : app.show());
		ExpandableListView carList = (ExpandableListView) app.screen.findViewById(R.id.expandableListView);
		if (carList != null) {
			app.chooseCar(Integer.getInteger("app.car", 0));
			System.out.println("   chosen: " + AppDriver.texts(carList.getChildAt(1 + Integer.getInteger("app.car", 0))));
			app.click(R.id.top_bar_home_next);
			app.next();
			System.out.println("   server asked: " + requests(app));
		}
		GridView grid = (GridView) app.screen.findViewById(R.id.gridview);
		AppDriver.settle(() -> grid.getChildCount() > 0, 3000);
		AppDriver.settle(() -> false, 1500); // the icons come in
		System.out.println(app.show());
		System.out.println("   server asked: " + requests(app));
		app.server.stop();
	}

	private int asked;

	/** The requests the server got since the last call. */
	private String requests(AppDriver app) {
		java.util.List<String> all = app.server.requests();
		String since = all.subList(asked, all.size()).toString();
		asked = all.size();
		return since;
	}
}
