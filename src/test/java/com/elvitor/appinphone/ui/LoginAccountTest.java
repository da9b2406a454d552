/*
 * Tests of LoginActivity, built on AbstractAccountTest's helpers for logging in, typing into
 * fields, reading the toast after a click, and checking sent broadcasts. A successful login must
 * fill the stored StoreEntity and announce LOGGED_IN. Each failure must show its own toast and
 * leave no user stored.
 */
package com.elvitor.appinphone.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.elvitor.appinphone.AppDriver;
import com.elvitor.appinphone.kdle.R;
import com.elvitor.appmanager.beans.StoreEntity;
import com.elvitor.appmanager.utils.AppStoreManager;

import java.nio.file.Files;
import java.util.HashMap;

import org.junit.Test;

public class LoginAccountTest extends AbstractAccountTest {

	@Test
	public void logInStoresTokenAndUserInfoAndAnnouncesIt() {
		logIn("driver01", "secret123");

		StoreEntity user = AppStoreManager.getStoreEntity();
		assertNotNull(user.S_AccessToken);
		assertEquals("1", user.S_UserId);
		assertEquals("driver01", user.S_UserName);
		assertEquals("13800138000", user.S_Phone);
		assertEquals("secret123", user.S_PassWord);
		assertTrue(sent("LOGGED_IN"));
		assertTrue(app.server.requests().contains("POST https://api2.market.example/OAuth/Token"));
		// toString is searched because the recorded request carries more query after "userId=1&".
		assertTrue(app.server.requests().toString().contains("GET api.market.example/api/user?userId=1&"));
	}

	@Test
	public void logInFromAppDetailsGoesBackToThem() {
		HashMap<String, Object> details = new HashMap<String, Object>();
		details.put("HASH_DETAIL_DATA", "app 7");
		// With from 2 and a detail map, a successful login finishes this screen and starts
		// AppDetails with an equal map.
		app.launch(LoginActivity.class, new Intent().putExtra("from", 2).putExtra("INTENT_DETAIL_DATA", details));
		type(R.id.et_username, "driver01");
		type(R.id.et_password, "secret123");
		app.click(R.id.mbt_login);
		waitFor(app.screen::isFinishing);

		Intent next = shadowOf(AppDriver.app()).getNextStartedActivity();
		assertEquals(AppDetails.class.getName(), next.getComponent().getClassName());
		assertEquals(details, next.getSerializableExtra("INTENT_DETAIL_DATA"));
		assertTrue(sent("LOGGED_IN"));
	}

	@Test
	public void unknownUserWrongPasswordAndServerFailureShowTheirMessage() throws Exception {
		app.launch(LoginActivity.class, new Intent());
		type(R.id.et_username, "nobody99");
		type(R.id.et_password, "secret123");
		// The steps share one screen and change one field at a time, so their order matters. After
		// the unknown user, only the password is made wrong.
		assertEquals(text(R.string.error_login_username), toastAfter(R.id.mbt_login));

		type(R.id.et_username, "driver01");
		type(R.id.et_password, "wrong1234");
		assertEquals(text(R.string.error_login_password), toastAfter(R.id.mbt_login));

		// Replacing users.json with an empty object leaves the server reply unusable, which must
		// map to error_service, not a login error.
		Files.writeString(app.server.dataDir().resolve("users.json"), "{}");
		type(R.id.et_password, "secret123");
		assertEquals(text(R.string.error_service), toastAfter(R.id.mbt_login));

		serverUnreachable();
		assertEquals(text(R.string.error_login_other), toastAfter(R.id.mbt_login));
		// None of the four failures may finish the screen or store a user id.
		assertTrue(!app.screen.isFinishing() && AppStoreManager.getStoreEntity().S_UserId == null);
	}

	@Test
	public void noNetworkOrMalformedFieldsSendNothing() {
		app.launch(LoginActivity.class, new Intent());
		type(R.id.et_username, "driver01");
		// A missing password fails locally with error_register.
		assertEquals(text(R.string.error_register), toastAfter(R.id.mbt_login));

		type(R.id.et_password, "secret123");
		app.setOnline(false);
		assertEquals(text(R.string.no_valid_network), toastAfter(R.id.mbt_login));
		// Neither the field check nor the offline check may reach the server.
		assertTrue(app.server.requests().isEmpty());
	}
}
