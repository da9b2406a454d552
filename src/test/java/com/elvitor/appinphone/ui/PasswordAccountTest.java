/*
 * Drives the forgot-password and change-password screens against the stub server by typing into
 * fields by view id and clicking buttons. The test then checks the toasts, the user kept by
 * AppStoreManager, and the server's own state through AccountApi.login. The reset tests read back
 * the SMS code the server last issued for PHONE, so a successful code request has to come before
 * the confirm click.
 */
package com.elvitor.appinphone.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;

import com.elvitor.appinphone.AppDriver;
import com.elvitor.appinphone.kdle.R;
import com.elvitor.appmanager.utils.AccountApi;
import com.elvitor.appmanager.utils.AppStoreManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Resetting a forgotten password and changing the password. */
public class PasswordAccountTest extends AbstractAccountTest {
	/**
	 * The number the reset flow requests its code for; the user centre test shows the same number
	 * as driver01's phone.
	 */
	static final String PHONE = "13800138000";

	@Test
	public void resetForgottenPasswordWithTheSmsCode() {
		ForgetpassActivity screen = app.launch(ForgetpassActivity.class, new Intent());
		type(R.id.et_phonenumber, PHONE);
		assertEquals(text(R.string.get_checkCode_sucess), toastAfter(R.id.btn_get_checknumber));
		// A successful code request starts a countdown whose label is digits followed by a fixed
		// suffix.
		assertTrue(shown(R.id.btn_get_checknumber).matches("\\d+秒后"));
		// The countdown's end leaves the button its own art, which carries its word.
		screen.countdownSeconds = 0;
		// With countdownSeconds at zero, waitFor polls until the button is enabled again, and its
		// label is then empty.
		waitFor(screen.getCheckNumberButton::isEnabled);
		assertEquals("", shown(R.id.btn_get_checknumber));
		assertTrue(screen.getCheckNumberButton.getBackground() instanceof BitmapDrawable);

		type(R.id.et_username111, "driver01");
		// The code typed is the one the server issued for the request at the top of this test.
		type(R.id.et_checknumber, app.server.lastCode(PHONE));
		type(R.id.et_password, "newpass1");
		type(R.id.et_confirm_pass, "newpass1");
		app.click(R.id.mbt_confirm);
		// Success is judged by the screen finishing and then by the latest toast.
		waitFor(screen::isFinishing);
		assertEquals(text(R.string.success_password_reset), ShadowToast.getTextOfLatestToast());
		// Logging in with the new password shows the reset reached the server, not only the
		// screen.
		AccountApi.login("driver01", "newpass1");
		assertTrue(AccountApi.requestSucceeded);
	}

	@Test
	public void resetWithEmptyOrMismatchedFieldsOrAWrongCodeShowsTheirMessage() {
		app.launch(ForgetpassActivity.class, new Intent());
		// With every field empty, the all-info check is the one reported.
		assertEquals(text(R.string.error_not_allinfo), toastAfter(R.id.mbt_confirm));
		type(R.id.et_username111, "driver01");
		type(R.id.et_phonenumber, PHONE);
		type(R.id.et_checknumber, "123456");
		type(R.id.et_password, "newpass1");
		type(R.id.et_confirm_pass, "newpass2");
		// Fields are filled so that each confirm click trips only the next check: first the
		// password mismatch, then, with matching passwords, the code.
		assertEquals(text(R.string.error_password_not_same), toastAfter(R.id.mbt_confirm));
		type(R.id.et_confirm_pass, "newpass1");
		// 123456 was never requested from the server, so once the local checks pass the wrong-code
		// text is shown; it is a literal, not a string resource.
		assertEquals("验证码错误", toastAfter(R.id.mbt_confirm));
	}

	@Test
	public void changePasswordSetsItAtTheServerAndLogsOutToLogin() {
		// Logging in first sets S_UserId, so the logout after the change can be seen clearing it.
		logIn("driver01", "secret123");
		MotifypassActivity screen = app.launch(MotifypassActivity.class, new Intent());
		type(R.id.et_username, "driver01");
		type(R.id.et_password, "secret123");
		type(R.id.et_confirm_pass, "newpass9");
		app.click(R.id.mbt_motify);
		waitFor(screen::isFinishing);

		assertEquals(text(R.string.success_pass_modify), ShadowToast.getTextOfLatestToast());
		// A successful change also logs out: LOGGED_OUT is reported, S_UserId is null, and
		// LoginActivity is the next activity started.
		assertTrue(sent("LOGGED_OUT"));
		assertNull(AppStoreManager.getStoreEntity().S_UserId);
		assertEquals(LoginActivity.class.getName(), shadowOf(AppDriver.app()).getNextStartedActivity().getComponent().getClassName());
		AccountApi.login("driver01", "newpass9");
		assertTrue(AccountApi.requestSucceeded);
	}

	@Test
	public void changeWithWrongOldOrUnchangedPasswordOrNoNetworkShowsTheirMessage() {
		logIn("driver01", "secret123");
		app.launch(MotifypassActivity.class, new Intent());
		type(R.id.et_username, "driver01");
		type(R.id.et_password, "secret000");
		type(R.id.et_confirm_pass, "newpass9");
		// On this screen et_password holds the old password and et_confirm_pass the new one, so a
		// wrong old password is refused first.
		assertEquals(text(R.string.error_old_pass), toastAfter(R.id.mbt_motify));
		type(R.id.et_password, "secret123");
		type(R.id.et_confirm_pass, "secret123");
		// Using the old password as the new one is refused with its own message.
		assertEquals(text(R.string.error_old_new_password), toastAfter(R.id.mbt_motify));

		type(R.id.et_confirm_pass, "newpass9");
		serverUnreachable();
		// With the server unreachable the change fails with the generic modify error, and the user
		// stays logged in as id 1.
		assertEquals(text(R.string.error_pass_modify), toastAfter(R.id.mbt_motify));
		assertEquals("1", AppStoreManager.getStoreEntity().S_UserId);
	}
}
