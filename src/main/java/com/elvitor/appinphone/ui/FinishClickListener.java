/*
 * Closes the details screen by finishing the activity when the attached view is clicked.
 */
package com.elvitor.appinphone.ui;

import android.view.View;

final class FinishClickListener implements View.OnClickListener {
    final AppDetails details;

    FinishClickListener(AppDetails appDetails) {
        this.details = appDetails;
    }

    public final void onClick(View v) {
        this.details.finish();
    }
}
