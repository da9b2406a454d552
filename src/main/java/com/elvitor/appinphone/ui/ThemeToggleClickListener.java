/*
 * Cycles the car screen through three looks stored under the huanfu int preference. Each click
 * reads the stored value, applies that style's background colour and car image visibility, and
 * saves the next value. Style 0 gives black with the image visible, style 1 black with it hidden,
 * and style 2 grey with it hidden. Any exception is swallowed after a garbage collection request.
 */
package com.elvitor.appinphone.ui;

import android.view.View;

import com.elvitor.appinphone.kdle.R;
import com.elvitor.appmanager.utils.AppUtils;
import com.elvitor.appmanager.utils.PrefsUtil;

final class ThemeToggleClickListener implements View.OnClickListener {
    final CarActivity activity;

    ThemeToggleClickListener(CarActivity carActivity) {
        this.activity = carActivity;
    }

    public final void onClick(View v) {
        // For example, a stored 1 makes this click apply black with the image hidden and save 2. A
        // stored value outside 0 to 2 matches no branch and changes nothing.
        this.activity.carStyle = PrefsUtil.getInt("huanfu", this.activity);
        try {
            AppUtils.getInstance();
            // Cycle through the three styles: 0 -> 1 -> 2 -> 0
            if (this.activity.carStyle == 0) {
                this.activity.carLayout.setBackgroundColor(this.activity.getResources().getColor(R.color.black));
                this.activity.carImage.setVisibility(View.VISIBLE);
                PrefsUtil.putInt("huanfu", 1, this.activity);
            } else if (this.activity.carStyle == 1) {
                this.activity.carLayout.setBackgroundColor(this.activity.getResources().getColor(R.color.black));
                this.activity.carImage.setVisibility(View.INVISIBLE);
                PrefsUtil.putInt("huanfu", 2, this.activity);
            } else if (this.activity.carStyle == 2) {
                this.activity.carLayout.setBackgroundColor(this.activity.getResources().getColor(R.color.grey1));
                this.activity.carImage.setVisibility(View.INVISIBLE);
                PrefsUtil.putInt("huanfu", 0, this.activity);
            }
        } catch (Exception e) {
            System.gc();
        }
    }
}
