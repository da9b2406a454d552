/*
 * Applies the result of MotifypassThread to MotifypassActivity on this Handler's thread. The
 * worker stores the server reply in activity.changePasswordResponse before it sends 100 on success
 * or -100 on failure, so the reply is already set when a case below reads it.
 */
package com.elvitor.appinphone.ui;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.elvitor.appinphone.kdle.R;
import com.elvitor.appmanager.utils.AccountApi;
import com.elvitor.appmanager.utils.AppStoreManager;
import com.elvitor.appmanager.utils.LoginResponseParser;
import com.elvitor.appmanager.utils.LoginState;

/**
 * 消息处理
 */
final class MotifypassHandler extends Handler {
	
	final MotifypassActivity activity;
	
	MotifypassHandler(MotifypassActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 100:
			// The returned instance is ignored; getInstance runs with the application context
			// before the static clearUserInfo. The stored user data is wiped, and the code then
			// opens LoginActivity.
			AppStoreManager.getInstance(activity.getApplicationContext());
			AppStoreManager.clearUserInfo();
			activity.loadingDialog.dismiss();
			// The LOGGED_OUT action string is broadcast, and the user center screen is closed
			// through its static instance reference if one is open.
			activity.sendBroadcast(new Intent(LoginState.LOGGED_OUT
					.toString()));

			if (UserCenterActivity.instance != null) {
				UserCenterActivity.instance.finish();
			}
			activity.validator.showToast(activity, activity.getString(R.string.success_pass_modify),false);

			activity.startActivity(new Intent(activity, LoginActivity.class));
			activity.finish();
			break;
		case -100:
			activity.loadingDialog.dismiss();
			// An empty or null reply carries no server message, so a generic failure string is
			// shown. Otherwise LoginResponseParser extracts the error text from the reply.
			if (TextUtils.isEmpty(activity.changePasswordResponse)) {
				AccountApi.showToast(activity, activity.getString(R.string.error_pass_modify));
				return;
			}
			
			AccountApi.showToast(activity, LoginResponseParser.parseErrorMessage(activity.changePasswordResponse));
			
			return;
		default:
			break;
		}
	}
}
