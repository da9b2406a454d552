/*
 * Close button handler that finishes the login activity without changing any login state.
 */
package com.elvitor.appinphone.ui;

import android.view.View;

final class LoginCloseClickListener implements View.OnClickListener {
	final LoginActivity activity;
	LoginCloseClickListener(LoginActivity activity) {
		this.activity=activity;
	}
	@Override
	public final void onClick(View v) {
		activity.finish();
	}
}
