/*
 * Click listener for the details screen whose onClick is empty, so taps have no effect.
 */
package com.elvitor.appinphone.ui;

import android.view.View;

final class EmptyClickListener implements View.OnClickListener {
    final AppDetails details;

    EmptyClickListener(AppDetails appDetails) {
        this.details = appDetails;
    }

    public final void onClick(View v) {
    }
}
