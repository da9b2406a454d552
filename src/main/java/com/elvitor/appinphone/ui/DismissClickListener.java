/*
 * Closes the car screen's exit dialog when clicked, and does nothing if the dialog was never
 * created. The activity stays open.
 */
package com.elvitor.appinphone.ui;

import android.view.View;

final class DismissClickListener implements View.OnClickListener {
    final CarActivity activity;

    DismissClickListener(CarActivity carActivity) {
        this.activity = carActivity;
    }

    public final void onClick(View v) {
        if (this.activity.exitDialog != null) {
            this.activity.exitDialog.dismiss();
        }
    }
}
