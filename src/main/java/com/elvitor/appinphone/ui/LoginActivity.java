/*
 * Lets a user sign in with a username and password. Both fields are checked when they lose focus
 * and again when the login button is pressed; the button then shows the loading dialog and starts
 * a LoginThread. Results come back through the ResponseCallback methods. A login-check result is
 * posted to the handler as a Message. A user-info result fills and saves the shared StoreEntity,
 * broadcasts the logged-in action and closes the screen. When opened with "from" equal to 2, the
 * detail data from the intent is carried back to AppDetails on cancel or on success.
 */
package com.elvitor.appinphone.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvitor.appinphone.kdle.R;
import com.elvitor.appinphone.widget.BaseActivity;
import com.elvitor.appmanager.beans.StoreEntity;
import com.elvitor.appmanager.network.ResponseCallback;
import com.elvitor.appmanager.utils.AppStoreManager;
import com.elvitor.appmanager.utils.AppUtils;
import com.elvitor.appmanager.utils.HashRequestType;
import com.elvitor.appmanager.utils.IntentExtraType;
import com.elvitor.appmanager.utils.LoadingDialog;
import com.elvitor.appmanager.utils.LoginState;

import java.util.HashMap;

import org.json.JSONObject;

public class LoginActivity extends BaseActivity implements View.OnClickListener, View.OnFocusChangeListener, ResponseCallback {

	private RelativeLayout passwordLayout, usernameLayout; // 密码和用户名的布局
	private ImageButton usernameClearButton, passwordClearButton; // 清空用户名和密码
	EditText usernameEdit, passwordEdit; // 输入用户名和密码框
	private Button loginButton, cancelButton; // 登录和取消
	private TextView registerText, forgetPassText; // 注册提示和找回密码提示
	private TextView leftText, rightText, titleText;
	/**
	 * Points at the most recently created LoginActivity. It is set in onCreate and cleared in
	 * onDestroy only if it still refers to the activity being destroyed.
	 */
	public static LoginActivity instance = null;

	/**
	 * Read from the "from" intent extra, defaulting to 0. Only the value 2 changes behaviour: it
	 * loads intentData and routes cancel and success back to AppDetails.
	 */
	private int fromSource = 0;//是否是从apkdetail进入登录界面的
	/**
	 * Detail-page data taken from the intent only when fromSource is 2, otherwise null; it is
	 * handed back to AppDetails on the way out.
	 */
	private HashMap<String, Object> intentData;
	AppUtils validator;
	/** 当前用户的信息 */
	StoreEntity storeEntity;
	/** 提示框 */
	LoadingDialog loadingDialog;

	/**
	 * Initialised when the activity object is constructed, before onCreate runs. It receives
	 * login-check outcomes from onSuccess (what 256 with the response text) and from onFailure
	 * (what 257 with the tag).
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new LoginResultHandler(this);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_login_layout);

		instance = this;
		leftText = (TextView)findViewById(R.id.top_bar_home_left);
		rightText = (TextView)findViewById(R.id.top_bar_home_next);
		titleText = (TextView) findViewById(R.id.top_bar_home_title);

		leftText.setVisibility(View.INVISIBLE);
		titleText.setText(getResources().getString(R.string.login));
		rightText.setVisibility(View.VISIBLE);
		rightText.setBackgroundResource(R.drawable.topbar_back);
		rightText.setOnClickListener(new LoginCloseClickListener(this));

		// getInstance is called with the application context before the static getStoreEntity
		// call, the same order used again in onSuccess.
		AppStoreManager.getInstance(getApplicationContext());
		storeEntity = AppStoreManager.getStoreEntity();

		validator = AppUtils.getInstance();
		fromSource = getIntent().getIntExtra("from",0);
		// The cast relies on the sender having stored a HashMap under this key.
		if (fromSource == 2)
			intentData = (HashMap<String, Object>)getIntent().getSerializableExtra(IntentExtraType.INTENT_DETAIL_DATA.toString());

		passwordLayout = (RelativeLayout) findViewById(R.id.lin_password);
		usernameLayout = (RelativeLayout) findViewById(R.id.lin_username);

		usernameClearButton = (ImageButton) findViewById(R.id.et_username_judge);
		passwordClearButton = (ImageButton) findViewById(R.id.et_password_judge);
		usernameClearButton.setOnClickListener(this);
		passwordClearButton.setOnClickListener(this);

		usernameEdit = (EditText) findViewById(R.id.et_username);
		usernameEdit.setText("");
		usernameEdit.setOnFocusChangeListener(this);
		usernameEdit.requestFocus();

		passwordEdit = (EditText) findViewById(R.id.et_password);
		passwordEdit.setOnFocusChangeListener(this);
		if (!TextUtils.isEmpty(""))
			passwordEdit.requestFocus();

		loginButton = (Button) findViewById(R.id.mbt_login);
		loginButton.setOnClickListener(this);

		cancelButton = (Button) findViewById(R.id.mbt_cancel);
		cancelButton.setOnClickListener(this);

		registerText = (TextView) findViewById(R.id.tv_register);
		registerText.setOnClickListener(this);
		forgetPassText = (TextView) findViewById(R.id.tv_forget_pass);
		forgetPassText.setOnClickListener(this);
		
		loadingDialog = new LoadingDialog(this, getString(R.string.loading));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Another LoginActivity may have replaced instance after this one was created; clearing
		// only when it still matches keeps that newer reference intact.
		if (instance == this)
			instance = null;
		this.usernameEdit = null;
		this.passwordEdit = null;
	}

	/**
	 * Gaining focus swaps the row to the pressed background and hides the marker button of an
	 * empty field. Losing focus restores the normal background. For non-empty text it shows the
	 * button as right with tag "1", or as wrong with tag "-1" plus a toast; for empty text it
	 * hides the button. The tag decides whether a later click on that button clears the field.
	 */
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		switch (v.getId()) {
		case R.id.et_username:
			if (hasFocus) {
				this.usernameLayout.setBackgroundResource(R.drawable.input_press);
				if (TextUtils.isEmpty(this.usernameEdit.getText().toString())) {
					this.usernameClearButton.setVisibility(View.INVISIBLE);
				}
				return;
			}
			this.usernameLayout.setBackgroundResource(R.drawable.input_normal);
			if (!TextUtils.isEmpty(this.usernameEdit.getText().toString())) {
				this.usernameClearButton.setVisibility(View.VISIBLE);
				// Example: a username that isAlphanumeric rejects leaves tag "-1", so tapping
				// et_username_judge afterwards empties the field; with tag "1" the tap does
				// nothing.
				if (validator.isAlphanumeric(usernameEdit.getText().toString())) {
					this.usernameClearButton.setBackgroundResource(R.drawable.right);
					this.usernameClearButton.setTag("1");
				} else {
					this.usernameClearButton.setBackgroundResource(R.drawable.wrong);
					AppUtils.showToast(getApplicationContext(), getString(R.string.error_register), false);
					this.usernameClearButton.setTag("-1");
				}
			}else {
				this.usernameClearButton.setVisibility(View.INVISIBLE);
			}
			break;
		case R.id.et_password:
			if (hasFocus) {
				this.passwordLayout.setBackgroundResource(R.drawable.input_press);
				if (TextUtils.isEmpty(this.passwordEdit.getText().toString())) {
					this.passwordClearButton.setVisibility(View.INVISIBLE);
				}
			} else {
				this.passwordLayout.setBackgroundResource(R.drawable.input_normal);
				if (!TextUtils.isEmpty(this.passwordEdit.getText().toString())) {
					this.passwordClearButton.setVisibility(View.VISIBLE);
					if (validator.isAlphanumeric(passwordEdit.getText().toString())) {
						this.passwordClearButton.setBackgroundResource(R.drawable.right);
						this.passwordClearButton.setTag("1");
					} else {
						this.passwordClearButton.setBackgroundResource(R.drawable.wrong);
						AppUtils.showToast(getApplicationContext(), getString(R.string.error_register), false);
						this.passwordClearButton.setTag("-1");
					}
				}else {
					this.passwordClearButton.setVisibility(View.INVISIBLE);
				}
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		case R.id.mbt_login:
			// Connectivity is checked before any field validation, so with no network only the
			// network toast appears; after that, both fields must pass isAlphanumeric before the
			// request starts.
			if (!AppUtils.isNetworkConnected(getApplicationContext())) {
				AppUtils.showToast(getApplicationContext(), getString(R.string.no_valid_network),false);
				return;
			}
			if (!validator.isAlphanumeric(usernameEdit.getText().toString()) || !validator.isAlphanumeric(passwordEdit.getText().toString())) {
				AppUtils.showToast(getApplicationContext(), getString(R.string.error_register), false);
				return;
			}
			if(!validator.isAlphanumeric(usernameEdit.getText().toString())){
				AppUtils.showToast(getApplicationContext(), getString(R.string.error_register), false);
				return;
			}
			if(!validator.isAlphanumeric(passwordEdit.getText().toString())){
				AppUtils.showToast(getApplicationContext(), getString(R.string.error_register), false);
				return;
			}
			// The dialog shown here is dismissed in onSuccess or onFailure for the user-info tag,
			// while the login-check outcome is handed to handler instead.
			loadingDialog.show();
			new LoginThread(LoginActivity.this).start();
			break;
		case R.id.mbt_cancel:
			// Returning to AppDetails needs both fromSource 2 and a non-null intentData; otherwise
			// the screen simply finishes.
			if (fromSource == 2 && intentData != null){
				Intent toDetailsPage = new Intent(this, AppDetails.class);
				toDetailsPage.putExtra("from",2);
				toDetailsPage.putExtra(IntentExtraType.INTENT_DETAIL_DATA.toString(), intentData);
				startActivity(toDetailsPage);
				finish();
			}else
				finish();
			break;
			case R.id.tv_register:
				startActivity(new Intent(this, RegisterActivity.class));
				break;
			case R.id.tv_forget_pass:
				startActivity(new Intent(this, ForgetpassActivity.class));
				break;
			case R.id.et_username_judge:
				if (this.usernameClearButton.getTag().equals("-1")) {
					this.usernameEdit.setText("");
				}
				break;
			case R.id.et_password_judge:
				if (this.passwordClearButton.getTag().equals("-1")) {
					this.passwordEdit.setText("");
				}
				break;
			default:
				break;
		}
	}

	/**
	 * Only two tags are acted on; any other tag is ignored. The user-info branch copies UserPhone,
	 * UserId and UserName from the JSON response onto the stored entity and saves it with
	 * updateStoreEntity.
	 */
	@Override
	public final void onSuccess(String tag, Object response) {
		if (tag.equals(HashRequestType.HASH_GET_USERINFO.toString())) {
			loadingDialog.dismiss();
			String result = response.toString();
			Context context = getApplicationContext();
			AppStoreManager.getInstance(context);
			StoreEntity storeEntity = AppStoreManager.getStoreEntity();
			try {
				JSONObject object = new JSONObject(result);
				storeEntity.S_Phone = object.getString("UserPhone");
				storeEntity.S_UserId = object.getString("UserId");
				storeEntity.S_UserName = object.getString("UserName");
				AppStoreManager.getInstance(context);
				AppStoreManager.updateStoreEntity(storeEntity);
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			
			// Both branches broadcast the LOGGED_IN action before leaving; the fromSource 2 branch
			// also reopens AppDetails with the original detail data and source value.
			if (fromSource == 2) {
				sendBroadcast(new Intent(LoginState.LOGGED_IN.toString()));
				Intent intent = new Intent(LoginActivity.this, AppDetails.class);
				intent.putExtra(IntentExtraType.INTENT_DETAIL_DATA.toString(), intentData);
				intent.putExtra("from", fromSource);
				startActivity(intent);
				finish();
			} else {
				sendBroadcast(new Intent(LoginState.LOGGED_IN.toString()));
				this.finish();
			}
		} else if (tag.equals(HashRequestType.HASH_LOGIN_CHECK.toString())) {
			// Message.obtain takes a pooled message; the response text travels in obj, and the
			// handler tells success from failure by what.
			Message message = Message.obtain();
			message.obj = response.toString();
			message.what = 256;
			handler.sendMessage(message);
		}

	}

	@Override
	public final void onFailure(String tag) {
		if (tag.equals(HashRequestType.HASH_LOGIN_CHECK.toString())) {
			Message message = Message.obtain();
			message.what = 257;
			message.obj = tag;
			handler.sendMessage(message);
		} else if (tag.equals(HashRequestType.HASH_GET_USERINFO.toString())) {
			// For a failed user-info request the dialog is dismissed here and an error toast
			// shown, leaving the user on the login screen.
			loadingDialog.dismiss();
			AppUtils.showToast(LoginActivity.this, getString(R.string.error_login_other), true);
		}
	}
}
