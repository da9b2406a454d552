/*
 * Runs on the Timer's thread and posts a ForgetpassCountdownTick to the activity's handler, so
 * each tick's work happens on that handler's thread.
 */
package com.elvitor.appinphone.ui;

import java.util.TimerTask;

final class ForgetpassTimerTask extends TimerTask {
    final ForgetpassActivity activity;

    ForgetpassTimerTask(ForgetpassActivity forgetpassActivity) {
        this.activity = forgetpassActivity;
    }

    public final void run() {
        this.activity.handler.post(new ForgetpassCountdownTick(this));
    }
}
