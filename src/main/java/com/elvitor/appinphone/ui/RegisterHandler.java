/*
 * Handles registration results for RegisterActivity on this Handler's thread. RegisterSubmitThread
 * stores registerResponse, then sends 100 or -100. On success the reply is saved as the user id
 * and activity.loginNewAccount is called. Codes 101 and -101 carry the outcome held in
 * loginResponse: a successful login saves the credentials into the shared store entity and pushes
 * the profile with ApiClient.updateUserInfo. Codes 102 and -102 come from RegisterCheckCodeThread.
 */
package com.elvitor.appinphone.ui;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.elvitor.appinphone.kdle.R;
import com.elvitor.appmanager.network.ApiClient;
import com.elvitor.appmanager.utils.AccountApi;
import com.elvitor.appmanager.utils.AppStoreManager;
import com.elvitor.appmanager.utils.LoginResponseParser;

import java.util.HashMap;

/**
 * 消息处理
 */
final class RegisterHandler extends Handler {
	
	final RegisterActivity activity;
	
	RegisterHandler(RegisterActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 100:
			// A success with an empty reply is treated as an error, because the reply itself
			// becomes S_UserId below.
			if (TextUtils.isEmpty(activity.registerResponse)) {
				activity.appHelper.showToast(activity.getApplicationContext(), activity.getString(R.string.error_other), true);
				return;
			}

			activity.storeEntity.S_UserId = activity.registerResponse ;
			// The returned instance is ignored; getInstance runs with the application context
			// before the static updateStoreEntity, as in case 101.
			AppStoreManager.getInstance(activity.getApplicationContext());
			AppStoreManager.updateStoreEntity(activity.storeEntity);
			activity.loginNewAccount();
			break;
		case 101:
			if (TextUtils.isEmpty(activity.loginResponse)) {
				activity.appHelper.showToast(activity.getApplicationContext(), activity.getString(R.string.error_login_other), true);
				return;
			}
			
			// The parser receives the trimmed password. The lines below then overwrite password,
			// phone and user name in storeEntity with the form values before it is persisted. Only
			// the password is trimmed; phone and user name are stored as typed.
			LoginResponseParser.saveLoginResponse(activity.loginResponse, activity.storeEntity, activity, activity.passwordEdit.getText().toString().trim());
			activity.storeEntity.S_PassWord = activity.passwordEdit.getText().toString().trim();
			activity.storeEntity.S_Phone = activity.phoneEdit.getText().toString();
			activity.storeEntity.S_UserName = activity.usernameEdit.getText().toString();
			AppStoreManager.getInstance(activity.getApplicationContext());
			AppStoreManager.updateStoreEntity(activity.storeEntity);
			
			// The profile upload takes user id, device id, name and car type from the entity just
			// saved, and the phone from the form. Real name and e-mail are sent as null, and the
			// activity is passed as both of the first two arguments.
			HashMap<String, Object> data = new HashMap<String, Object>();
			data.put("UserId", activity.storeEntity.S_UserId);
			data.put("DeviceId", activity.storeEntity.S_ClientId);
			data.put("UserName", activity.storeEntity.S_UserName);
			data.put("UserRealName", null);
			data.put("CarType", activity.storeEntity.S_CarId);
			data.put("UserPhone", activity.phoneEdit.getText().toString());
			data.put("UserEmail", null);
			ApiClient.updateUserInfo(activity, activity, data);
			break;
		case -101:
			activity.loadingDialog.dismiss();
			
			// Both failure cases dismiss the loading dialog first. A non-empty reply is parsed for
			// the server's message; otherwise a generic login error is shown.
			if (!TextUtils.isEmpty(activity.loginResponse)) {
				AccountApi.showToast(activity, LoginResponseParser.parseErrorMessage(activity.loginResponse));
				return;
			}
			activity.appHelper.showToast(activity.getApplicationContext(), activity.getString(R.string.error_login_other), true);
			return;
		case -100:
			activity.loadingDialog.dismiss();
			// The same pattern applies to registration: parsed server text when the reply is
			// non-empty, the generic error string otherwise.
			if (!TextUtils.isEmpty(activity.registerResponse)) {
				AccountApi.showToast(activity, LoginResponseParser.parseErrorMessage(activity.registerResponse));
				return;
			}
			activity.appHelper.showToast(activity.getApplicationContext(), activity.getString(R.string.error_other), true);
			return;
		// Results of the code request only show a toast; the loading dialog is not touched.
		case 102:
			activity.appHelper.showToast(activity, activity.getString(R.string.get_checkCode_sucess),false);
			break;
		case -102:
			AccountApi.showToast(activity, activity.getString(R.string.get_checkCode_failed));
			break;
		default:
			break;
		}
	}
}
