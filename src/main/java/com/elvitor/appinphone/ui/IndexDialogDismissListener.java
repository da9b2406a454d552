/*
 * Cancel handler for the index alert dialog: clears the shared dialogShowing flag so later alerts
 * may appear, dismisses the dialog, then calls clearDialog.
 */
package com.elvitor.appinphone.ui;

import android.view.View;

import com.elvitor.appinphone.widget.BaseActivity;

final class IndexDialogDismissListener implements View.OnClickListener {
	final IndexActivity activity;
	IndexDialogDismissListener(IndexActivity activity) {
		this.activity=activity;
	}
	@Override
	public final void onClick(View v) {
		BaseActivity.dialogShowing=false;
		activity.dialog.dismiss();
		IndexActivity.clearDialog(activity);
		
	}
}
