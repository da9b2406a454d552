package com.elvitor.appinphone.ui;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.elvitor.appinphone.AppDriver;
import com.elvitor.appinphone.kdle.R;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The account screens against the stand-in server (users driver01/secret123 and tester02/secret456). */
@RunWith(RobolectricTestRunner.class)
public abstract class AbstractAccountTest {
	AppDriver app;

	@Before
	public void startApp() throws Exception {
		app = new AppDriver(true);
	}

	@After
	public void stopServer() {
		app.server.stop();
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
	}

	void type(int id, String text) {
		((TextView) app.screen.findViewById(id)).setText(text);
	}

	String shown(int id) {
		return ((TextView) app.screen.findViewById(id)).getText().toString();
	}

	/** Runs the main thread until done holds; the screen's requests run on other threads. */
	void waitFor(BooleanSupplier done) {
		assertTrue(app.show(), AppDriver.settle(done, 15000));
	}

	/** Clicks and waits for the toast the click leads to. */
	String toastAfter(int id) {
		ShadowToast.reset();
		app.click(id);
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		return ShadowToast.getTextOfLatestToast();
	}

	static String text(int id) {
		return AppDriver.app().getString(id);
	}

	static boolean sent(String action) {
		for (Intent intent : shadowOf(AppDriver.app()).getBroadcastIntents())
			if (action.equals(intent.getAction()))
				return true;
		return false;
	}

	/** Requests to the stand-in server then fail as with no network. */
	static void serverUnreachable() {
		System.setProperty("http.proxyPort", "1");
		System.setProperty("https.proxyPort", "1");
	}

	void logIn(String user, String password) {
		app.launch(LoginActivity.class, new Intent());
		type(R.id.et_username, user);
		type(R.id.et_password, password);
		app.click(R.id.mbt_login);
		waitFor(app.screen::isFinishing);
	}
}
