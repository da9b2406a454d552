/*
 * Click handler that only finishes the upgrade activity, which returns to whatever lies beneath it
 * in the task.
 */
package com.elvitor.appinphone.ui;

import android.view.View;

final class JpushUpgradeFinishClickListener implements View.OnClickListener {
	final JpushUpgradeActivity activity;
	JpushUpgradeFinishClickListener(JpushUpgradeActivity activity) {
		this.activity=activity;
	}
	@Override
	public final void onClick(View v) {
		activity.finish();
	}
}
