/*
 * Lets the signed-in user change the phone number stored in their profile. onCreate loads the
 * stored user entity, greets the user by name and wires the buttons and the phone field. Tapping
 * modify shows a loading dialog and sends the entity's ids, name and car type together with the
 * typed phone through ApiClient, with this activity as the callback. On success the phone text is
 * copied into the entity, the entity is saved back through AppStoreManager and a success toast is
 * shown. On failure an error toast appears, and both paths dismiss the loading dialog first.
 */
package com.elvitor.appinphone.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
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

import java.util.HashMap;

/**
 * 绑定手机号码
 *
 */
public class AlterPhoneActivity extends BaseActivity implements View.OnClickListener, View.OnFocusChangeListener, ResponseCallback {

	RelativeLayout phoneLayout;
	
	ImageButton backButton,confirmButton,modifyButton;
	TextView userNameText;
	EditText phoneEdit;
	StoreEntity userEntity;

	AppUtils appHelper;
	private LoadingDialog loadingDialog;

	@Override
	public final void onFailure(String hashKey) {
		loadingDialog.dismiss();
		// Only a failed user-info update shows a toast. Any other request key just dismisses the
		// loading dialog.
		if (hashKey.endsWith(HashRequestType.HASH_UPDATE_USERINFO.toString())) {
			appHelper.showToast(getApplicationContext(), getString(R.string.error_phone_modify), false);
		}
	}
	
	@Override
	public final void onSuccess(String hashKey, Object response) {
		loadingDialog.dismiss();
		if (hashKey.endsWith(HashRequestType.HASH_UPDATE_USERINFO.toString())) {
			// The saved value is read from the field when the response arrives, not kept from the
			// request that was sent.
			userEntity.S_Phone = phoneEdit.getText().toString();
			AppStoreManager appStoreManager = AppStoreManager.getInstance(getApplicationContext());
			// Writes the changed entity back so the locally stored profile carries the new phone.
			appStoreManager.updateStoreEntity(userEntity);
			appHelper.showToast(getApplicationContext(), getString(R.string.success_phone_modify), true);
		}
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_back:
			finish();
			break;
		case R.id.mbt_modify:
			loadingDialog.show();
			HashMap<String, Object> params = new HashMap<String, Object>();
			params.put("UserId", userEntity.S_UserId);
			params.put("DeviceId", userEntity.S_ClientId);
			params.put("UserName", userEntity.S_UserName);
			// Real name and email go into the map as explicit null entries rather than being left
			// out.
			params.put("UserRealName", null);
			params.put("CarType", userEntity.S_CarId);
			params.put("UserPhone", phoneEdit.getText().toString());
			params.put("UserEmail", null);
			ApiClient.updateUserInfo(this, this, params);
			break;

		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modifyphone_layout);
		
		AppStoreManager appStoreManager = AppStoreManager.getInstance(getApplicationContext());
		// The entity is used without a null check: the greeting and the later request read its
		// fields directly.
		userEntity = appStoreManager.getStoreEntity();
		appHelper = AppUtils.getInstance();
		
		
		phoneLayout = (RelativeLayout) findViewById(R.id.rel_phonenumber);
		
		userNameText = (TextView) findViewById(R.id.tv_username1);
		userNameText.setText("欢迎你，" + userEntity.S_UserName);
		phoneEdit = (EditText) findViewById(R.id.edt_phonenumber);
		phoneEdit.setOnFocusChangeListener(this);
		
		backButton = (ImageButton) findViewById(R.id.bt_back);
		backButton.setOnClickListener(this);
		confirmButton = (ImageButton) findViewById(R.id.bt_confirm);
		confirmButton.setOnClickListener(this);
		modifyButton = (ImageButton) findViewById(R.id.mbt_modify);
		modifyButton.setOnClickListener(this);
		
		loadingDialog = new LoadingDialog(this,
				getString(R.string.loading));
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		switch (v.getId()) {
		case R.id.edt_phonenumber:
			// The phone row shows the input_press background while the field has focus and
			// input_normal otherwise.
			if (hasFocus){
				phoneLayout.setBackgroundResource(R.drawable.input_press);
			} else {
				phoneLayout.setBackgroundResource(R.drawable.input_normal);
			}
			break;
		}
	}

}
