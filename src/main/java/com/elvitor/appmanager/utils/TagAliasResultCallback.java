/*
 * Handles JPush alias and tag results for a BrocastReceiver. Code 0 logs success, and code 6002
 * (timeout) may schedule a retry through the receiver's handler. Any other code is only logged.
 */
package com.elvitor.appmanager.utils;

import android.util.Log;

import cn.jpush.android.api.TagAliasCallback;

import java.util.Set;

final class TagAliasResultCallback implements TagAliasCallback {
    final BrocastReceiver receiver ;

    TagAliasResultCallback(BrocastReceiver receiver) {
        this.receiver = receiver;
    }


    @Override
    public final void gotResult(int responseCode, String responseMsg, Set<String> tags) {
        switch (responseCode) {
            case 0:
                Log.e("test", "Set tag and alias success");
                break;
            case 6002:
                Log.e("test", "Failed to set alias and tags due to timeout. Try again after 60s.");
                AppUtils.getInstance();
                // Only the active network is checked; if it is down, no retry is scheduled. The
                // retry sends message 1002 with the returned tags after 20000 ms, so
                // AliasTagHandler uses the stored client ID as the alias.
                if (AppUtils.isNetworkAvailable(this.receiver.context)) {
                    // 1002：重新设置别名和标签
                    this.receiver.handler.sendMessageDelayed(this.receiver.handler.obtainMessage(1002, tags), 20000L);
                } else {
                    Log.i("JPush", "No network");
                }

                break;
            default:
                Log.e("JPush", "Failed with errorCode = " + responseCode);
        }

    }
}
