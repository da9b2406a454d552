/*
 * Dismisses the details screen's dialog on click. The dialog field must be set before this
 * listener runs.
 */
package com.elvitor.appinphone.ui;

import android.view.View;

final class DismissDialogClickListener implements View.OnClickListener {
    final AppDetails details;

    DismissDialogClickListener(AppDetails appDetails) {
        this.details = appDetails;
    }

    public final void onClick(View v) {
        this.details.dialog.dismiss();
    }
}
