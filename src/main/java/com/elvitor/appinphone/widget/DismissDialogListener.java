/*
 * Closes the activity's current dialog and clears both the static dialogShowing flag and the
 * activity's dialog field.
 */
package com.elvitor.appinphone.widget;

import android.view.View;

final class DismissDialogListener implements View.OnClickListener {
	final BaseActivity activity;

	DismissDialogListener(BaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		BaseActivity.dialogShowing = false;
		activity.dialog.dismiss();
		activity.dialog = null;
	}

}
