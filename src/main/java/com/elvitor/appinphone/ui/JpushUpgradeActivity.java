/*
 * Shows an upgrade prompt screen whose OK and cancel buttons use separate listener classes, each
 * given this activity. When a store-update response reaches onSuccess, it is parsed into
 * upgradeInfo and message 0 is posted to UpgradeCheckHandler, which acts on it. A failed request
 * shows a network-error toast and closes the screen. The loading dialog created in onCreate is
 * dismissed by both callbacks.
 */
package com.elvitor.appinphone.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.widget.TextView;

import com.elvitor.appinphone.kdle.R;
import com.elvitor.appinphone.widget.BaseActivity;
import com.elvitor.appmanager.beans.UpGrade;
import com.elvitor.appmanager.download.DownloadManager;
import com.elvitor.appmanager.download.DownloadService;
import com.elvitor.appmanager.network.ResponseCallback;
import com.elvitor.appmanager.utils.AppUtils;
import com.elvitor.appmanager.utils.HashRequestType;
import com.elvitor.appmanager.utils.LoadingDialog;

@SuppressLint("HandlerLeak")
public class JpushUpgradeActivity extends BaseActivity implements ResponseCallback {
    Context context;
    AppUtils appUtils;
    DownloadManager downloadManager;
    private TextView messageView, okButton, cancelButton;
    /**
     * Stays null until a store-update response is parsed; it is assigned before message 0 is sent,
     * so code handling that message sees the new value.
     */
    UpGrade upgradeInfo = null;
    LoadingDialog loadingDialog;

    @SuppressLint("HandlerLeak")
    private Handler handler = new UpgradeCheckHandler(
            JpushUpgradeActivity.this);


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_install_someapp_layout);
        context = this;
        appUtils = AppUtils.getInstance();
        downloadManager = DownloadService.getInstance(this);
        messageView = (TextView) findViewById(R.id.tv_message);
        messageView.setText(R.string.soft_update_info);
        okButton = (TextView) findViewById(R.id.dialog_ok);
        okButton.setText(getString(R.string.ok));
        cancelButton = (TextView) findViewById(R.id.dialog_cancel);
        okButton.setOnClickListener(new JpushUpgradeCheckClickListener(JpushUpgradeActivity.this));
        cancelButton.setOnClickListener(new JpushUpgradeFinishClickListener(JpushUpgradeActivity.this));
        loadingDialog = new LoadingDialog(this, getString(R.string.loading));
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    @Override
    public void onFailure(String key) {
        // Any failing request, whatever its key, closes the screen after the toast.
        loadingDialog.dismiss();
        AppUtils.showToast(JpushUpgradeActivity.this,
                getString(R.string.str_download_apk_fail_neterror), true);
        finish();
    }

    @Override
    public void onSuccess(String key, Object data) {
        loadingDialog.dismiss();
        // Responses with other keys are ignored apart from dismissing the dialog above.
        if (key.endsWith(HashRequestType.HASH_STORE_UPDATE.toString())) {
            upgradeInfo = AppUtils.parseUpgrade(data.toString());
            handler.sendEmptyMessage(0);
        }
    }
}
