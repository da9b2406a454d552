/*
 * Applies results of background account requests to UserCenterActivity on this Handler's thread.
 * Codes 104 and -104 report a user-info change, and 102 and -102 a password change. On success the
 * new phone number or password is read from the screen, written into activity.userEntity and
 * persisted through AppStoreManager; failures show a toast.
 */
package com.elvitor.appinphone.ui;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.elvitor.appinphone.kdle.R;
import com.elvitor.appmanager.utils.AccountApi;
import com.elvitor.appmanager.utils.AppStoreManager;
import com.elvitor.appmanager.utils.LoginResponseParser;

final class UserCenterHandler extends Handler {
	
	final UserCenterActivity activity;
	
	UserCenterHandler(UserCenterActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message message) {
		switch (message.what) {
		// The info-change cases dismiss the progress shown through AccountApi, whereas the
		// password cases close loadingDialog instead.
		case 104:
			AccountApi.dismissProgress();
			// An empty userInfoResponse is treated as a failure even though the request succeeded,
			// so nothing is stored.
			if (TextUtils.isEmpty(activity.userInfoResponse)) {
				activity.appUtils.showToast(activity.getApplicationContext(), activity.getString(R.string.error_change_userinfo), false);
				return;
			}
			
			activity.userEntity.S_Phone = activity.phoneText.getText().toString().trim();
			AppStoreManager.getInstance(activity.getApplicationContext());
			AppStoreManager.updateStoreEntity(activity.userEntity);
			activity.appUtils.showToast(activity.getApplicationContext(), activity.getString(R.string.success_pass_modify), true);
			break;
		case -104:
			AccountApi.dismissProgress();
			activity.appUtils.showToast(activity.getApplicationContext(), activity.getString(R.string.error_change_userinfo), false);
			return;
		case 102:
			activity.loadingDialog.dismiss();
			
			// 保存数据
			activity.userEntity.S_PassWord = activity.passwordText.getText().toString().trim();
			AppStoreManager.getInstance(activity.getApplicationContext());
			AppStoreManager.updateStoreEntity(activity.userEntity);
			activity.appUtils.showToast(activity.getApplicationContext(), activity.getString(R.string.success_pass_modify), true);
			break;
		case -102:
			activity.loadingDialog.dismiss();
			// A non-empty reply is parsed for the server's error text; otherwise a generic message
			// is shown.
			if (!TextUtils.isEmpty(activity.passwordResponse)) {
				activity.appUtils.showToast(activity.getApplicationContext(), LoginResponseParser.parseErrorMessage(activity.passwordResponse), false);
				return;
			}
			activity.appUtils.showToast(activity.getApplicationContext(), activity.getString(R.string.error_pass_modify), true);
			break;
		default:
			break;
		}
	}
}
