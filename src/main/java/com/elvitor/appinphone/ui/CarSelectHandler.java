/*
 * Reacts only to message 1. That message opens IndexActivity with the activity's homeData passed
 * as an extra, then finishes the car selection screen. Any other message code is ignored.
 */
package com.elvitor.appinphone.ui;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.elvitor.appmanager.utils.IntentExtraType;

final class CarSelectHandler extends Handler {
    final CarSelectAcitivity activity;

    CarSelectHandler(CarSelectAcitivity carSelectAcitivity) {
        this.activity = carSelectAcitivity;
    }

    public final void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                Intent intent = new Intent(this.activity.getApplicationContext(), IndexActivity.class);
                intent.putExtra(IntentExtraType.INTENT_HOME_DATA.toString(), this.activity.homeData);
                this.activity.startActivity(intent);
                this.activity.finish();
                return;
            default:
                return;
        }
    }
}
