/*
 * Handles the two results LoginThread posts. On 256 it saves the response and the trimmed password
 * into the store entity, then requests user info with the saved user id and client id. On 257 it
 * dismisses the loading dialog and maps the error text to a toast. Other codes are ignored.
 */
package com.elvitor.appinphone.ui;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.elvitor.appinphone.kdle.R;
import com.elvitor.appmanager.network.ApiClient;
import com.elvitor.appmanager.utils.AppUtils;
import com.elvitor.appmanager.utils.LoginResponseParser;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;

final class LoginResultHandler extends Handler {
	final LoginActivity activity;
	LoginResultHandler(LoginActivity activity) {
		this.activity=activity;
	}
	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what)
		{
		case 256:
			LoginResponseParser.saveLoginResponse(msg.obj.toString(), activity.storeEntity, activity, activity.passwordEdit.getText().toString().trim());
			ArrayList<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>();

			// A null user id is sent as an empty string, so the userId parameter is always
			// present.
			if (activity.storeEntity.S_UserId != null)
			{
				nameValuePairs.add(new BasicNameValuePair("userId", activity.storeEntity.S_UserId));
			}

			else
			{
				nameValuePairs.add(new BasicNameValuePair("userId", ""));
			}

			nameValuePairs.add(new BasicNameValuePair("deviceId", activity.storeEntity.S_ClientId));
			ApiClient.getUserInfo(activity, activity, nameValuePairs);
			break;

		case 257:
			activity.loadingDialog.dismiss();
			String resultData = msg.obj.toString();

			// An empty response gets the generic login error before any parsing.
			if (TextUtils.isEmpty(resultData))
			{
				AppUtils.showToast(activity.getApplicationContext(), activity.getString(R.string.error_login_other), true);
			}
			else if(LoginResponseParser.parseErrorMessage(resultData).equals("用户不存在")){
				AppUtils.showToast(activity.getApplicationContext(), activity.getString(R.string.error_login_username), true);
			}
			else if (LoginResponseParser.parseErrorMessage(resultData).equals("密码错误"))
			{
				AppUtils.showToast(activity.getApplicationContext(), activity.getString(R.string.error_login_password), true);
			}
			else if (LoginResponseParser.parseErrorMessage(resultData).equals("客户端验证错误"))
			{
				AppUtils.showToast(activity.getApplicationContext(), activity.getString(R.string.error_login_password), true);
			}
			else
			{
				AppUtils.showToast(activity.getApplicationContext(), activity.getString(R.string.error_service), true);
			}

			break;

		}
	}
}
