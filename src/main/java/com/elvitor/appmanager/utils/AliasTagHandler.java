/*
 * Applies JPush alias and tag settings for a BrocastReceiver. Message 1001 sets msg.obj as the
 * alias with no tags. Message 1002 sets the stored client ID as the alias, with the tag set from
 * msg.obj. Both report to the receiver's tagAliasCallback, and any exception is swallowed.
 */
package com.elvitor.appmanager.utils;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import java.util.Set;

 final class AliasTagHandler extends Handler {

    AliasTagHandler(BrocastReceiver receiver) {
        this.receiver = receiver;
    }

    final BrocastReceiver receiver ;

    @Override
    public final void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 1001: // 设置别名
                try {
                    JPushInterface.setAliasAndTags(receiver.context, (String) msg.obj, null, receiver.tagAliasCallback);
                } catch (Exception e) {

                }
                break;
            case 1002: // 设置别名和标签
                try {
                    // Must run before findStoreEntity, which reads the static dbUtils and context
                    // that the first getInstance call sets.
                    AppStoreManager.getInstance(receiver.context);
                    String clientId = AppStoreManager.findStoreEntity().S_ClientId;
                    JPushInterface.setAliasAndTags(receiver.context, clientId, (Set<String>) msg.obj, receiver.tagAliasCallback);
                } catch (Exception e) {

                }
                break;
            default:
                Log.i("JPush", "Unhandled msg - " + msg.what);
        }
    }
}
