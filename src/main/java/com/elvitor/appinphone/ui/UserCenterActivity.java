/*
 * Shows and edits the logged-in user's profile. onResume reloads the stored StoreEntity and fills
 * the name, phone and password fields. The modify button validates the phone text and sends it
 * with the other profile fields through ApiClient.updateUserInfo. On success, the new phone is
 * written back into the stored entity. Logout clears the stored user, broadcasts
 * LoginState.LOGGED_OUT and closes the screen. The confirm button opens the password change
 * screen.
 */
package com.elvitor.appinphone.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvitor.appinphone.kdle.R;
import com.elvitor.appinphone.widget.BaseActivity;
import com.elvitor.appmanager.beans.StoreEntity;
import com.elvitor.appmanager.network.ApiClient;
import com.elvitor.appmanager.network.ResponseCallback;
import com.elvitor.appmanager.utils.AppStoreManager;
import com.elvitor.appmanager.utils.AppUtils;
import com.elvitor.appmanager.utils.HashRequestType;
import com.elvitor.appmanager.utils.LoadingDialog;
import com.elvitor.appmanager.utils.LoginState;

import java.util.HashMap;

/** 用户Activity */
public class UserCenterActivity extends BaseActivity implements
		View.OnClickListener, ResponseCallback {
	RelativeLayout usernameLayout, phoneLayout, passwordLayout;
	TextView welcomeText, usernameText, passwordText, phoneText;// welcometext
	ImageButton backButton, confirmButton;
	Button logoutButton;
	StoreEntity userEntity;
	String passwordResponse, userInfoResponse;
	AppUtils appUtils;
	LoadingDialog loadingDialog;
	/**
	 * Static and assigned in onCreate, so it points at the most recently created instance until
	 * another one replaces it.
	 */
	public static UserCenterActivity instance = null;

	@SuppressLint("HandlerLeak")
	private Handler handler = new UserCenterHandler(this);

	@Override
	public final void onFailure(String requestType) {
		loadingDialog.dismiss();
		// Request types are matched by suffix, so only the user-info update shows a toast here,
		// and other failures just close the loading dialog.
		if (requestType.endsWith(HashRequestType.HASH_UPDATE_USERINFO.toString())) {
			AppUtils.showToast(getApplicationContext(), getString(R.string.error_phone_modify), false);
		}
	}

	@Override
	public final void onSuccess(String requestType, Object response) {
		loadingDialog.dismiss();
		if (requestType.endsWith(HashRequestType.HASH_UPDATE_USERINFO.toString())) {
			// 修改用户手机号码，及手机报错本地， 同时要返回进行提示
			userEntity.S_Phone = phoneText.getText().toString();
			// getInstance is called with the application context before each static
			// AppStoreManager call, here and in onResume and logout.
			AppStoreManager.getInstance(getApplicationContext());
			AppStoreManager.updateStoreEntity(userEntity);
			
			AppUtils.showToast(getApplicationContext(), getString(R.string.success_phone_modify), true);
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId())
		{
			case R.id.mbt_modify :
			{
				// An empty phone shows its own error before validation, so the user gets a more
				// specific message than the invalid-number toast.
				if (TextUtils.isEmpty(phoneText.getText().toString())) {
					AppUtils.showToast(this, getString(R.string.error_phone_null), false);
					return;
				}
				//check phone number
				if(AppUtils.isValidPhoneNumber(phoneText.getText().toString()))
				{
					// The loading dialog stays up until onSuccess or onFailure dismisses it.
					loadingDialog.show();
					HashMap<String, Object> params = new HashMap<String, Object>();
					params.put("UserId", userEntity.S_UserId);
					params.put("DeviceId", userEntity.S_ClientId);
					params.put("UserName", userEntity.S_UserName);
					// Real name and email are sent as null, while the other fields come from the
					// stored entity and the phone from the text view.
					params.put("UserRealName", null);
					params.put("CarType", userEntity.S_CarId);
					params.put("UserPhone", phoneText.getText().toString());
					params.put("UserEmail", null);
					ApiClient.updateUserInfo(this, this, params);
				}
				else
				{
					AppUtils.showToast(this, getString(R.string.error_phonenumber), false);
				}
			}break;
			case R.id.mbt_confirm :
				startActivity(new Intent(this, MotifypassActivity.class));
				break;
			case R.id.mbt_back :
				finish();
				break;
			case R.id.mbt_logout : {
				AppStoreManager.getInstance(getApplicationContext());
				// The stored user is cleared before the broadcast goes out, so a receiver reading
				// AppStoreManager sees the logged-out state.
				AppStoreManager.clearUserInfo();
				
				sendBroadcast(new Intent(LoginState.LOGGED_OUT.toString()));
				
				finish();
			}
			break;
			default :
				break;						
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_usercenter_layout);
		instance = this;
		this.appUtils = AppUtils.getInstance();
		// 欢迎，用户名，手机，密码，返回，确定，更换用户
		// 控件
		usernameLayout = (RelativeLayout) findViewById(R.id.rel_username);
		phoneLayout = (RelativeLayout) findViewById(R.id.rel_phonenumber);
		passwordLayout = (RelativeLayout) findViewById(R.id.rel_password);
		welcomeText = (TextView) findViewById(R.id.tv_username1);// username
		usernameText = (TextView) findViewById(R.id.tv_username2);
		passwordText = (TextView) findViewById(R.id.tv_password);
		phoneText = (TextView) findViewById(R.id.tv_phonenumber);
		backButton = (ImageButton) findViewById(R.id.mbt_back);
		backButton.setOnClickListener(this);
		logoutButton = (Button) findViewById(R.id.mbt_logout);
		logoutButton.setOnClickListener(this);
		confirmButton = (ImageButton) findViewById(R.id.mbt_confirm);
		confirmButton.setOnClickListener(this);
		findViewById(R.id.mbt_modify).setOnClickListener(this);
		loadingDialog = new LoadingDialog(this,getString( R.string.loading));
	}

	@Override
	protected void onResume() {
		super.onResume();
		AppStoreManager.getInstance(getApplicationContext());
		// Reloaded on every resume, so the fields show the stored values each time the screen
		// returns to the foreground.
		userEntity = AppStoreManager.getStoreEntity();
		// Assumes getStoreEntity returns non-null, because S_UserName is read at once.
		welcomeText.setText("欢迎你，" + userEntity.S_UserName);
		usernameText.setText(userEntity.S_UserName);
		if (!TextUtils.isEmpty(userEntity.S_Phone))
			phoneText.setText(userEntity.S_Phone);
		// An empty or null phone leaves the view's existing text, while a password is shown
		// whenever it is non-null, even if empty.
		if (userEntity.S_PassWord != null)
			passwordText.setText(userEntity.S_PassWord);
	}
}
