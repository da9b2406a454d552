/*
 * Drives the registration screen against the stub server. It requests an SMS code, fills the form
 * and registers, then checks the toasts, the LOGGED_IN report and the user stored by
 * AppStoreManager. A code request for a number that is already registered is refused.
 */
package com.elvitor.appinphone.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.elvitor.appinphone.kdle.R;
import com.elvitor.appmanager.beans.StoreEntity;
import com.elvitor.appmanager.utils.AppStoreManager;

import org.junit.Test;

public class RegisterAccountTest extends AbstractAccountTest {
	/**
	 * Not yet registered at the stub server, unlike the number used in the refusal test.
	 */
	static final String PHONE = "13700137000";

	@Test
	public void registerWithTheSmsCodeLogsTheNewUserIn() {
		RegisterActivity screen = app.launch(RegisterActivity.class, new Intent());
		type(R.id.et_phonenumber, PHONE);
		assertEquals(text(R.string.get_checkCode_sucess), toastAfter(R.id.btn_get_checknumber));
		// The pattern 5\d accepts a countdown label of 50 to 59 seconds, so the label is checked
		// while it is still near its start.
		assertTrue(shown(R.id.btn_get_checknumber).matches("5\\d秒后重试"));
		assertFalse(screen.getCodeButton.isEnabled());
		// Cancelling the timer keeps it from ticking on through the rest of the test.
		screen.timer.cancel();

		type(R.id.et_username, "newuser1");
		type(R.id.et_checknumber, app.server.lastCode(PHONE));
		type(R.id.et_password, "pass1234");
		type(R.id.et_confirm_pass, "pass1234");
		app.click(R.id.mbt_reg);
		waitFor(screen::isFinishing);

		assertEquals(text(R.string.register_ok), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
		assertTrue(sent("LOGGED_IN"));
		StoreEntity user = AppStoreManager.getStoreEntity();
		// Id 3 comes from the stub server's seeded users, and the name, phone and token are all
		// taken into the store entity.
		assertEquals("3", user.S_UserId);
		assertEquals("newuser1", user.S_UserName);
		assertEquals(PHONE, user.S_Phone);
		assertNotNull(user.S_AccessToken);
		// The registration has to reach the server as a POST to the user endpoint.
		assertTrue(app.server.requests().contains("POST api.market.example/api/user"));
	}

	@Test
	public void emptyOrMismatchedFieldsAndAWrongCodeShowTheirMessage() {
		app.launch(RegisterActivity.class, new Intent());
		// With an empty form, the username check is the first one reported.
		assertEquals(text(R.string.error_username_empty), toastAfter(R.id.mbt_reg));
		type(R.id.et_username, "newuser1");
		type(R.id.et_phonenumber, PHONE);
		type(R.id.et_checknumber, "123456");
		type(R.id.et_password, "pass1234");
		type(R.id.et_confirm_pass, "pass9999");
		// With the username, phone and code filled, the password mismatch is reported next.
		assertEquals(text(R.string.error_password_not_same), toastAfter(R.id.mbt_reg));

		type(R.id.et_confirm_pass, "pass1234");
		assertEquals("验证码错误", toastAfter(R.id.mbt_reg));
		// A registration refused for its code leaves no user logged in.
		assertTrue(AppStoreManager.getStoreEntity().S_UserId == null);
	}

	@Test
	public void codeForAPhoneAlreadyRegisteredIsRefused() {
		app.launch(RegisterActivity.class, new Intent());
		type(R.id.et_phonenumber, "13800138000");
		// The refused request still goes through the code button, so the screen's timer is
		// cancelled afterwards as in the successful case.
		assertEquals(text(R.string.get_checkCode_failed), toastAfter(R.id.btn_get_checknumber));
		((RegisterActivity) app.screen).timer.cancel();
	}
}
