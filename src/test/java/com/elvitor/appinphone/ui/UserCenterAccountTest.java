/*
 * Checks the user centre after logging in as driver01: the shown name and phone, a phone change
 * reflected both in the local store entity and in the server's users.json, and logout. The last
 * test hosts LeftFragment in a bare FragmentActivity and watches its login label follow log in and
 * log out.
 */
package com.elvitor.appinphone.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.FragmentActivity;

import com.elvitor.appinphone.AppDriver;
import com.elvitor.appinphone.kdle.R;
import com.elvitor.appmanager.utils.AppStoreManager;

import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The user centre, and the side menu's user entry following log in and log out. */
public class UserCenterAccountTest extends AbstractAccountTest {

	@Test
	public void userCentreShowsTheUserChangesThePhoneAndLogsOut() throws Exception {
		logIn("driver01", "secret123");
		UserCenterActivity screen = app.launch(UserCenterActivity.class, new Intent());
		// The name and phone shown are the ones logIn put into the store entity.
		assertEquals("driver01", shown(R.id.tv_username2));
		assertEquals("13800138000", shown(R.id.tv_phonenumber));
		assertTrue(screen.confirmButton.getBackground() instanceof BitmapDrawable); // its art carries its word

		// The new number is typed over the shown one in the same field.
		type(R.id.tv_phonenumber, "13600136000");
		assertEquals(text(R.string.success_phone_modify), toastAfter(R.id.mbt_modify));
		assertEquals("13600136000", AppStoreManager.getStoreEntity().S_Phone);
		// Reading users.json shows the server saved the change, not only the app.
		assertTrue(Files.readString(app.server.dataDir().resolve("users.json")).contains("\"UserPhone\":\"13600136000\""));

		app.click(R.id.mbt_logout);
		// The one logout click both finishes the screen and reports LOGGED_OUT.
		assertTrue(screen.isFinishing() && sent("LOGGED_OUT"));
		assertNull(AppStoreManager.getStoreEntity().S_UserId);
	}

	@Test
	public void badPhoneOrServerRefusalKeepsTheOldPhone() {
		logIn("driver01", "secret123");
		app.launch(UserCenterActivity.class, new Intent());
		type(R.id.tv_phonenumber, "12345");
		// A five-digit number fails the phone format check.
		assertEquals(text(R.string.error_phonenumber), toastAfter(R.id.mbt_modify));
		type(R.id.tv_phonenumber, "13900139000"); // tester02's phone
		// A number another user already holds is refused with the modify error, and S_Phone keeps
		// the old number.
		assertEquals(text(R.string.error_phone_modify), toastAfter(R.id.mbt_modify));
		assertEquals("13800138000", AppStoreManager.getStoreEntity().S_Phone);
	}

	@Test
	public void sideMenuUserEntryFollowsLogInAndLogOut() {
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		LeftFragment menu = new LeftFragment();
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, menu).commit();
		// Running the pending transaction at once creates the fragment's views before the first
		// check.
		host.getSupportFragmentManager().executePendingTransactions();
		assertEquals(text(R.string.left_logincs), menu.loginText.getText().toString());

		logIn("driver01", "secret123");
		// Running the pending main-thread work lets the label pick up the login before it is read.
		AppDriver.idle();
		assertEquals("driver01", menu.loginText.getText().toString());

		app.launch(UserCenterActivity.class, new Intent());
		app.click(R.id.mbt_logout);
		// After logout the label returns to the log-in text.
		assertEquals(text(R.string.left_logincs), menu.loginText.getText().toString());
	}
}
