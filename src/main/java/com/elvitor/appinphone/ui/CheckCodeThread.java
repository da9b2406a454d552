package com.elvitor.appinphone.ui;

import com.elvitor.appmanager.utils.AccountApi;

final class CheckCodeThread extends Thread {
    final ForgetpassActivity activity;

    CheckCodeThread(ForgetpassActivity forgetpassActivity) {
        this.activity = forgetpassActivity;
    }

    public final void run() {
        // The response is stored in captchaResponse before 102 or -102 is sent. The "3" argument is
        // passed as given.
        this.activity.captchaResponse = AccountApi.requestCaptcha(this.activity.phoneNumberInput.getText().toString(), "3");
        if (AccountApi.requestSucceeded) {
            this.activity.handler.sendEmptyMessage(102);
        } else {
            this.activity.handler.sendEmptyMessage(-102);
        }
    }
}
