/*
 * Sends the username, phone number, new password and check code from the screen's inputs to the
 * reset API off the main thread. It stores the reply in resetResponse, then posts 100 or -100 to
 * the handler according to AccountApi's static requestSucceeded flag. The reply is stored before
 * the message is sent, so the handler can read it.
 */
package com.elvitor.appinphone.ui;

import com.elvitor.appmanager.utils.AccountApi;

final class ResetPasswordThread extends Thread {
    final ForgetpassActivity activity;

    ResetPasswordThread(ForgetpassActivity forgetpassActivity) {
        this.activity = forgetpassActivity;
    }

    public final void run() {
        this.activity.resetResponse = AccountApi.resetPassword(this.activity.usernameInput.getText().toString(), this.activity.phoneNumberInput.getText().toString(), this.activity.passwordInput.getText().toString(), this.activity.checkNumberInput.getText().toString());
        if (AccountApi.requestSucceeded) {
            this.activity.handler.sendEmptyMessage(100);
        } else {
            this.activity.handler.sendEmptyMessage(-100);
        }
    }
}
