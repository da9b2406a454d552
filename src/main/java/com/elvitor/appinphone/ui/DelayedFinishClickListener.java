/*
 * Closes the car screen's exit dialog if one exists, then finishes the activity 500 ms later
 * through a FinishRunnable posted on a new Handler.
 */
package com.elvitor.appinphone.ui;

import android.os.Handler;
import android.view.View;

final class DelayedFinishClickListener implements View.OnClickListener {
    final CarActivity activity;

    DelayedFinishClickListener(CarActivity carActivity) {
        this.activity = carActivity;
    }

    public final void onClick(View v) {
        if (this.activity.exitDialog != null) {
            this.activity.exitDialog.dismiss();
        }
        new Handler().postDelayed(new FinishRunnable(this), 500);
    }
}
