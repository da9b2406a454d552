/*
 * Handles result codes posted to the password reset screen's handler. Codes 102 and -102 report
 * the check code request, and 100 and -100 report the reset itself. Success shows a confirmation
 * toast; a completed reset also closes the loading dialog and finishes the screen. Failures show
 * the error parsed from the stored response, and an empty reset response falls back to a fixed
 * error string. Any other code is ignored.
 */
package com.elvitor.appinphone.ui;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Toast;

import com.elvitor.appinphone.kdle.R;
import com.elvitor.appmanager.utils.AccountApi;
import com.elvitor.appmanager.utils.LoginResponseParser;

final class ForgetpassHandler extends Handler {
    final ForgetpassActivity activity;

    ForgetpassHandler(ForgetpassActivity forgetpassActivity) {
        this.activity = forgetpassActivity;
    }

    public final void handleMessage(Message msg) {
        switch (msg.what) {
            case -102:
                // The loading dialog is left open on captcha failure.
                Toast toast = Toast.makeText(this.activity.getApplicationContext(), LoginResponseParser.parseErrorMessage(this.activity.captchaResponse), Toast.LENGTH_SHORT);
                // The toast is placed 120 pixels above the bottom edge.
                toast.setGravity(Gravity.BOTTOM, 0, 120);
                toast.show();
                return;
            case -100:
                this.activity.loadingDialog.dismiss();
                // An empty or null response leaves nothing to parse, so the generic reset error is
                // shown instead.
                if (TextUtils.isEmpty(this.activity.resetResponse)) {
                    AccountApi.showToast(this.activity, this.activity.getString(R.string.error_password_reset));
                    return;
                } else {
                    AccountApi.showToast(this.activity, LoginResponseParser.parseErrorMessage(this.activity.resetResponse));
                    return;
                }
            case 100:
                this.activity.loadingDialog.dismiss();
                this.activity.validator.showToast(this.activity, this.activity.getString(R.string.success_password_reset), false);
                // The screen is finished only on success, so after a failure the inputs remain for
                // another attempt.
                this.activity.finish();
                return;
            case 102:
                this.activity.validator.showToast(this.activity, this.activity.getString(R.string.get_checkCode_sucess), false);
                return;
            default:
                return;
        }
    }
}
