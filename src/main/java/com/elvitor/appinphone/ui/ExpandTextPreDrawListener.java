/*
 * Decides, just before the description is drawn, whether it needs expand controls. Text longer
 * than four lines is clipped to four, and the image and button are shown with the button labelled
 * as more. Shorter text gets both controls removed from the layout.
 */
package com.elvitor.appinphone.ui;

import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvitor.appinphone.kdle.R;

final class ExpandTextPreDrawListener implements ViewTreeObserver.OnPreDrawListener {
    final AppDetails details;
    private final TextView textView;
    private final ImageView imageView;
    private final Button button;

    ExpandTextPreDrawListener(AppDetails appDetails, TextView textView, ImageView imageView, Button button) {
        this.details = appDetails;
        this.textView = textView;
        this.imageView = imageView;
        this.button = button;
    }

    public final boolean onPreDraw() {
        // Works only while descriptionLaidOut is false. finishLayoutExpand runs after each such
        // pass.
        if (!this.details.descriptionLaidOut) {
            // Show the expand controls only when the text exceeds four lines
            if (this.textView.getLineCount() > 4) {
                this.imageView.setVisibility(View.VISIBLE);
                this.button.setVisibility(View.VISIBLE);
                // The line count is read before the clip, so it reflects the full text. For
                // example, six lines shows the controls and trims the text to four.
                this.textView.setMaxLines(4);
                this.button.setText(R.string.label_more);
            } else {
                // GONE rather than INVISIBLE, so short text reserves no space for the controls.
                this.imageView.setVisibility(View.GONE);
                this.button.setVisibility(View.GONE);
            }
            AppDetails.finishLayoutExpand(this.details);
        }
        // Returning true lets the current draw go ahead.
        return true;
    }
}
