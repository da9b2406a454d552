/*
 * Robolectric tests of the home IndexActivity's navigation: the side menu pages and their titles,
 * the no-apps message's retry, and the exit prompt on back. Each test builds an AppDriver and runs
 * the first run to the home screen. The menu state is read from the static
 * IndexActivity.slidingMenu, and the exit dialog from the static AccountApi.exitDialog.
 */
package com.elvitor.appinphone.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.widget.TextView;

import com.elvitor.appinphone.AppDriver;
import com.elvitor.appinphone.kdle.R;
import com.elvitor.appmanager.utils.AccountApi;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class IndexActivityTest {
	private AppDriver app;

	@After
	public void stopServer() {
		app.stop();
	}

	private static void back(IndexActivity home) {
		// Back is fed straight to onKeyDown, then the driver idles so the page switch finishes
		// before the assertions.
		home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AppDriver.idle();
	}

	@Test
	public void eachSideMenuRowShowsItsPageAndBackReturnsToTheIndexPage() throws Exception {
		app = new AppDriver(true);
		IndexActivity home = (IndexActivity) app.firstRunToHome(0);
		TextView title = (TextView) home.findViewById(R.id.top_bar_home_title);
		String car = title.getText().toString();
		// The three arrays are matched by index: the menu row, the title that page sets, and the
		// fragment it shows.
		int[] rows = {R.id.left_update_img, R.id.left_delete_img, R.id.left_setting_img, R.id.left_about_img};
		int[] titles = {R.string.left_update, R.string.left_delete, R.string.left_setting, R.string.left_about};
		Fragment[] pages = {home.updateFragment, home.dropFragment, home.settingFragment, home.aboutFragment};
		for (int i = 0; i < rows.length; i++) {
			app.click(R.id.top_bar_home_left);
			// The menu is opened afresh on each pass, since choosing a row closes it.
			assertTrue(IndexActivity.slidingMenu.isMenuShowing());
			app.click(rows[i]);
			assertFalse(IndexActivity.slidingMenu.isMenuShowing());
			assertTrue(pages[i].getView().isShown());
			assertFalse(home.indexFragment.getView().isShown());
			assertEquals(home.getString(titles[i]), title.getText().toString());
			back(home);
			assertTrue(home.indexFragment.getView().isShown());
			assertFalse(pages[i].getView().isShown());
			// Back must restore the car name that was shown before any page was opened.
			assertEquals(car, title.getText().toString());
		}
	}

	@Test
	public void tappingTheNoAppsMessageAsksTheServerAgain() throws Exception {
		// Built with false, the driver's first run leaves the index page with no apps and the
		// error_msg1 message.
		app = new AppDriver(false);
		IndexActivity home = (IndexActivity) app.firstRunToHome(0);
		assertTrue(home.indexFragment.noDataLayout.isShown());
		assertEquals(home.getString(R.string.error_msg1), home.indexFragment.messageText.getText().toString());
		home.indexFragment.messageText.performClick();
		// The tap must ask the server again; the grid appears within 5000 ms and holds at least
		// one app.
		assertTrue(AppDriver.settle(() -> home.indexFragment.gridView.isShown(), 5000));
		assertTrue(home.indexFragment.gridView.getAdapter().getCount() > 0);
	}

	@Test
	public void backOnTheIndexPageAsksBeforeLeaving() throws Exception {
		app = new AppDriver(true);
		IndexActivity home = (IndexActivity) app.firstRunToHome(0);
		back(home);
		assertTrue(AccountApi.exitDialog.isShowing());
		assertEquals(home.getString(R.string.exit_land), ((TextView) AccountApi.exitDialog.findViewById(R.id.dialog_content)).getText().toString());
		AccountApi.exitDialog.findViewById(R.id.dialog_ok).performClick();
		// OK on the exit dialog finishes the home screen.
		assertTrue(home.isFinishing());
	}
}
