/*
 * A ProgressDialog that shows the loading_dialog layout with a caller-given message and cannot be
 * cancelled once shown. The message is stored in the constructor and only set on the text view in
 * onCreate. After that first creation, changing the field has no effect.
 */
package com.elvitor.appmanager.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvitor.appinphone.kdle.R;

public final class LoadingDialog extends ProgressDialog {
    private Context context;
    private TextView loadingText;
    private String message;
    private RelativeLayout loadingLayout;

    public LoadingDialog(Context context, String message) {
        super(context);
        this.context = context;
        this.message = message;
    }

    @Override
    protected final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.loadingLayout = (RelativeLayout) LayoutInflater.from(this.context).inflate(R.layout.loading_dialog, null);
        this.loadingText = (TextView) this.loadingLayout.findViewById(R.id.loading_dialog_text);
        this.loadingText.setText(this.message);
        this.setContentView(this.loadingLayout);
    }

    @Override
    public final void show() {
        super.show();
        // Set after super.show(), so every show makes the dialog non-cancellable, overriding any
        // earlier setCancelable(true).
        this.setCancelable(false);
    }
}
