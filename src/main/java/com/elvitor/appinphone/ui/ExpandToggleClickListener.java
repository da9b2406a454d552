/*
 * Toggles the description between collapsed and expanded. A line count above four is taken to mean
 * expanded, so the text is clipped back to four lines with the more label. Otherwise the text may
 * grow to 100 lines and the button shows the less label.
 */
package com.elvitor.appinphone.ui;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.elvitor.appinphone.kdle.R;

final class ExpandToggleClickListener implements View.OnClickListener {
    final AppDetails details;
    private final TextView textView;
    private final Button button;

    ExpandToggleClickListener(AppDetails appDetails, TextView textView, Button button) {
        this.details = appDetails;
        this.textView = textView;
        this.button = button;
    }

    public final void onClick(View v) {
        if (this.textView.getLineCount() > 4) {
            this.textView.setMaxLines(4);
            this.button.setText(R.string.label_more);
            return;
        }
        this.textView.setMaxLines(100);
        this.button.setText(R.string.label_less);
    }
}
