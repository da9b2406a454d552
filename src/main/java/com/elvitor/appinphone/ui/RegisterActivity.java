/*
 * Drives the account sign-up screen: five input fields are checked when each loses focus, and each
 * has a judge icon whose tag holds "1" for valid or "-1" for invalid; tapping an invalid icon
 * empties its field. The get-code button checks the phone number, locks itself for a 60-second
 * countdown and starts a worker thread for the code request. The countdown runs on a Timer whose
 * ticks are moved onto the UI thread. The register button checks the fields only for emptiness and
 * for matching passwords, then shows the loading dialog and starts a submit thread. Results come
 * back through onSuccess and onFailure, which dismiss that dialog; a successful user-info update
 * closes this screen and the login screen.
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
import android.view.inputmethod.InputMethodManager;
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
import com.elvitor.appmanager.utils.LoadingDialog;
import com.elvitor.appmanager.utils.LoginState;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 注册界面
 */
public class RegisterActivity extends BaseActivity implements
		View.OnClickListener, View.OnFocusChangeListener, ResponseCallback {
	EditText usernameEdit, checkNumberEdit, passwordEdit, confirmPassEdit,
			phoneEdit;

	RelativeLayout usernameLayout, phoneLayout, checkNumberLayout,
			passwordLayout, confirmPassLayout;

	ImageButton usernameJudgeButton, phoneJudgeButton, checkNumberJudgeButton,
			passwordJudgeButton, confirmPassJudgeButton, backButton;

	Button registerButton, cancelButton, getCodeButton;

	TextView titleText;

	LoadingDialog loadingDialog;
	AppUtils appHelper;

	/**
	 * Built during field initialisation with a reference to this activity, so it exists before
	 * onCreate has bound any views.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new com.elvitor.appinphone.ui.RegisterHandler(this);

	String phoneNumber, checkCode, password;

	/**
	 * Shared by the get-code click, CountdownTask and onDestroy. It is null until the first valid
	 * get-code click, and each such click replaces it with a new Timer.
	 */
	Timer timer = null;
	/**
	 * Seconds left. It is set to 60 on a get-code click and lowered only inside the Runnable
	 * posted to the UI thread, so the Timer thread never changes it directly.
	 */
	int countdown = 0;

	/**
	 * Read once in onCreate from AppStoreManager.
	 */
	StoreEntity storeEntity;

	String captchaResponse, registerResponse, loginResponse;

	/**
	 * Turns every message into a new RequestThread, whatever the message's what or contents, and
	 * keeps the activity for its own lifetime.
	 */
	static class RegisterHandler extends Handler {
		private final RegisterActivity activity;

		RegisterHandler(RegisterActivity activity) {
			this.activity = activity;
		}

		@Override
		public void handleMessage(Message msg) {
			activity.startRequestThread();
		}
	}

	private void startRequestThread() {
		new RequestThread().start();
	}

	class RequestThread extends Thread {
	}

	class RegisterCheckCodeThread extends Thread {
	}

	class RegisterSubmitThread extends Thread {
	}

	/** After the account is made: log in with it (RegisterLoginThread, answered by msg 101/-101). */
	void loginNewAccount() {
		new RegisterLoginThread(this).start();
	}

	/**
	 * Scheduled in onClick with no delay and a one-second period, and each tick lowers countdown
	 * by one. Starting from 60, the first tick shows 59 at once. The 60th tick, about 59 seconds
	 * later, reaches 0, cancels the timer and restores the button.
	 */
	class CountdownTask extends TimerTask {

		@Override
		public void run() {
			// 界面只能在主线程更新
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					countdown--;

					if (countdown > 0) {
						getCodeButton.setText(countdown + "秒后重试");
					} else {
						// Cancelling from inside the task stops later ticks. Clickable and enabled
						// are both turned back on, undoing the locked state set when the countdown
						// began.
						timer.cancel();
						getCodeButton.setBackgroundResource(R.drawable.button_send_blue);
						getCodeButton.setClickable(true);
						getCodeButton.setEnabled(true);
						getCodeButton.setText(R.string.btn_getValidateCode);
					}
				}
			});
		}
	}

	@Override
	public final void onFailure(String hash) {
		loadingDialog.dismiss();
		if (hash.equals(HashRequestType.HASH_UPDATE_USERINFO.toString())) {
		}
	}

	@Override
	public final void onSuccess(String hash, Object response) {
		loadingDialog.dismiss();
		if (hash.equals(HashRequestType.HASH_UPDATE_USERINFO.toString())) {
			appHelper.showToast(getApplicationContext(), getString(R.string.register_ok), false);
			// Broadcasts an Intent whose action is the LOGGED_IN state's string, so receivers
			// registered for that action learn of the login.
			sendBroadcast(new Intent(LoginState.LOGGED_IN.toString()));
			// LoginActivity.instance is a static reference that can be null, hence the check
			// before finishing it.
			if (LoginActivity.instance!=null) {
				LoginActivity.instance.finish();
			}
			finish();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.mbt_back:
			finish();
			break;
		case R.id.et_username_judge:
			// onFocusChange sets a "-1" tag when the field fails validation; tapping the icon then
			// empties the field, while a "1" tag leaves it alone.
			if (usernameJudgeButton.getTag().equals("-1")) {
				usernameEdit.setText("");
			}
			break;
		case R.id.et_phonenumber_judge:
			if (phoneJudgeButton.getTag().equals("-1")) {
				phoneEdit.setText("");
			}
			break;
		case R.id.btn_get_checknumber:
			// The countdown starts only after the number passes isValidPhoneNumber; an invalid
			// number just shows a toast and leaves the button usable.
			if (appHelper.isValidPhoneNumber(phoneEdit.getText().toString())) {
				countdown = 60;
				getCodeButton
						.setBackgroundResource(R.drawable.button_send_grey);
				// The locked button blocks a second click during the countdown. Otherwise that
				// click would overwrite timer with a new one and leave the first one running with
				// no reference to cancel it.
				getCodeButton.setEnabled(false);
				timer = new Timer();
				timer.schedule(new CountdownTask(), 0, 1000);
				if (!TextUtils.isEmpty(phoneEdit.getText().toString())) {
					// The request thread is given this activity and runs alongside the countdown.
					new com.elvitor.appinphone.ui.RegisterCheckCodeThread(this).start();
				}
			}else {
				appHelper.showToast(getApplicationContext(), getString(R.string.error_phonenumber), false);
			}

			break;
		case R.id.et_checknumber_judge:
			if (checkNumberJudgeButton.getTag().equals("-1")) {
				checkNumberEdit.setText("");
			}
			break;
		case R.id.et_password_judge:
			if (passwordJudgeButton.getTag().equals("-1")) {
				passwordEdit.setText("");
			}
			break;
		case R.id.et_confirm_pass_judge:
			if (confirmPassJudgeButton.getTag().equals("-1")) {
				confirmPassEdit.setText("");
			}
			break;
		case R.id.mbt_cancel:
			finish();
			break;
		case R.id.mbt_reg:

			// Checks run in field order, and the first empty field shows its toast and leaves the
			// switch; the confirm field reuses the password-empty message. Only emptiness and
			// equality are tested here, not the judge tags set by onFocusChange.
			if (TextUtils.isEmpty(usernameEdit.getText().toString())) {
				appHelper.showToast(getApplicationContext(), getString(R.string.error_username_empty), false);
				break;
			}

			if (TextUtils.isEmpty(phoneEdit.getText().toString())) {
				appHelper.showToast(getApplicationContext(), getString(R.string.error_phone_null), false);
				break;
			}

			if (TextUtils.isEmpty(checkNumberEdit.getText().toString())) {
				appHelper.showToast(getApplicationContext(), getString(R.string.error_yanzhengma), false);
				break;
			}

			if (TextUtils.isEmpty(passwordEdit.getText().toString())) {
				appHelper.showToast(getApplicationContext(), getString(R.string.error_password_empty), false);
				break;
			}

			if (TextUtils.isEmpty(confirmPassEdit.getText().toString())) {
				appHelper.showToast(getApplicationContext(), getString(R.string.error_password_empty), false);
				break;
			}

			// Exact string comparison, so case and trailing spaces count: "abc1" and "abc1 "
			// differ. A mismatch marks the confirm icon wrong with tag "-1", so a tap on it clears
			// the field.
			if (confirmPassEdit.getText().toString().equals(passwordEdit.getText().toString())) {
				loadingDialog.show();
				// The loading dialog shown here is dismissed in onSuccess or onFailure.
				new com.elvitor.appinphone.ui.RegisterSubmitThread(this).start();
			} else {
				appHelper.showToast(getApplicationContext(), getString(R.string.error_password_not_same), false);
				confirmPassJudgeButton.setTag("-1");
				confirmPassJudgeButton.setBackgroundResource(R.drawable.wrong);
			}
			break;
		case R.id.tv_ba:
			// Tapping the title takes focus off the username field if it had it, which runs that
			// field's onFocusChange validation, and hides the keyboard opened in onCreate.
			usernameEdit.clearFocus();
			InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(usernameEdit.getWindowToken(), 0);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register_layout);

		appHelper = AppUtils.getInstance();

		titleText = (TextView) findViewById(R.id.tv_ba);
		titleText.setOnClickListener(this);

		usernameJudgeButton = (ImageButton) findViewById(R.id.et_username_judge);
		phoneJudgeButton = (ImageButton) findViewById(R.id.et_phonenumber_judge);
		checkNumberJudgeButton = (ImageButton) findViewById(R.id.et_checknumber_judge);
		passwordJudgeButton = (ImageButton) findViewById(R.id.et_password_judge);
		confirmPassJudgeButton = (ImageButton) findViewById(R.id.et_confirm_pass_judge);

		// Each judge icon routes to onClick, where its tag decides whether the field is cleared.
		usernameJudgeButton.setOnClickListener(this);
		phoneJudgeButton.setOnClickListener(this);
		checkNumberJudgeButton.setOnClickListener(this);
		passwordJudgeButton.setOnClickListener(this);
		confirmPassJudgeButton.setOnClickListener(this);

		usernameLayout = (RelativeLayout) findViewById(R.id.lin_username);
		phoneLayout = (RelativeLayout) findViewById(R.id.rel_phonenumber);
		checkNumberLayout = (RelativeLayout) findViewById(R.id.lin_checknumber);
		passwordLayout = (RelativeLayout) findViewById(R.id.lin_password);
		confirmPassLayout = (RelativeLayout) findViewById(R.id.lin_confirm_pass);

		usernameEdit = (EditText) findViewById(R.id.et_username);
		usernameEdit.setOnFocusChangeListener(this);
		// requestFocus comes after the focus listener is attached, so the listener sees this first
		// focus gain.
		usernameEdit.requestFocus();

		passwordEdit = (EditText) findViewById(R.id.et_password);
		passwordEdit.setOnFocusChangeListener(this);

		phoneEdit = (EditText) findViewById(R.id.et_phonenumber);
		phoneEdit.setOnFocusChangeListener(this);

		checkNumberEdit = (EditText) findViewById(R.id.et_checknumber);
		checkNumberEdit.setOnFocusChangeListener(this);

		confirmPassEdit = (EditText) findViewById(R.id.et_confirm_pass);
		confirmPassEdit.setOnFocusChangeListener(this);

		backButton = (ImageButton) findViewById(R.id.mbt_back);
		backButton.setOnClickListener(this);

		registerButton = (Button) findViewById(R.id.mbt_reg);
		registerButton.setOnClickListener(this);

		cancelButton = (Button) findViewById(R.id.mbt_cancel);
		cancelButton.setOnClickListener(this);

		getCodeButton = (Button) findViewById(R.id.btn_get_checknumber);
		getCodeButton.setOnClickListener(this);

		loadingDialog = new LoadingDialog(this, getString(R.string.loading));

		//进入界面时，弹出键盘
		usernameEdit.setFocusable(true);
		usernameEdit.setFocusableInTouchMode(true);
		InputMethodManager inputManager = (InputMethodManager) usernameEdit
				.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);

		inputManager.showSoftInput(usernameEdit, 0);

		// getInstance must run before getStoreEntity reads from the manager.
		AppStoreManager.getInstance(getApplicationContext());
		storeEntity = AppStoreManager.getStoreEntity();
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		switch (v.getId()) {
		case R.id.et_username:
			if (hasFocus) {
				usernameLayout.setBackgroundResource(R.drawable.input_press);
				if (TextUtils.isEmpty(usernameEdit.getText().toString())) {
					usernameJudgeButton.setVisibility(View.INVISIBLE);
				}
			} else {
				usernameLayout.setBackgroundResource(R.drawable.input_normal);
				if (!TextUtils.isEmpty(usernameEdit.getText().toString())) {
					usernameJudgeButton.setVisibility(View.VISIBLE);

					if (appHelper.isAlphanumeric(usernameEdit.getText().toString())){
						usernameJudgeButton
								.setBackgroundResource(R.drawable.right);
						usernameJudgeButton.setTag("1");
					} else {
						usernameJudgeButton
								.setBackgroundResource(R.drawable.wrong);
						appHelper.showToast(getApplicationContext(), getString(R.string.error_register), false);
						usernameJudgeButton.setTag("-1");
					}

					// The whitespace check runs after the alphanumeric one and can overrule a "1"
					// tag; text failing both checks gets two toasts.
					if (appHelper.containsWhitespace(usernameEdit.getText().toString())){
						usernameJudgeButton
								.setBackgroundResource(R.drawable.wrong);
						appHelper.showToast(getApplicationContext(), getString(R.string.error_register), false);
						usernameJudgeButton.setTag("-1");
					}

				} else {
					usernameJudgeButton.setVisibility(View.INVISIBLE);
				}
			}
			break;

		case R.id.et_phonenumber:
			if (hasFocus) {
				phoneLayout.setBackgroundResource(R.drawable.input_press);
				if (TextUtils.isEmpty(phoneEdit.getText().toString())) {
					phoneJudgeButton.setVisibility(View.INVISIBLE);
				}
			} else {
				phoneLayout.setBackgroundResource(R.drawable.input_normal);
				if (!TextUtils.isEmpty(phoneEdit.getText().toString())) {
					phoneJudgeButton.setVisibility(View.VISIBLE);

					if (appHelper.isValidPhoneNumber(phoneEdit.getText().toString())) {
						phoneJudgeButton
								.setBackgroundResource(R.drawable.right);
						phoneJudgeButton.setTag("1");
					} else {
						phoneJudgeButton
								.setBackgroundResource(R.drawable.wrong);
						appHelper.showToast(getApplicationContext(), getString(R.string.error_phonenumber), false);
						phoneJudgeButton.setTag("-1");
					}

					if (appHelper.containsWhitespace(phoneEdit.getText().toString())){
						phoneJudgeButton.setBackgroundResource(R.drawable.wrong);
						appHelper.showToast(getApplicationContext(), getString(R.string.error_phonenumber), false);
						phoneJudgeButton.setTag("-1");
					}

				} else {
					phoneJudgeButton.setVisibility(View.INVISIBLE);
				}
			}
			break;

		case R.id.et_checknumber:
			if (hasFocus) {
				checkNumberLayout.setBackgroundResource(R.drawable.input_press);

				if (TextUtils.isEmpty(checkNumberEdit.getText().toString())) {
					checkNumberJudgeButton.setVisibility(View.INVISIBLE);
				}
			} else {
				checkNumberLayout.setBackgroundResource(R.drawable.input_normal);

				if (!TextUtils.isEmpty(checkNumberEdit.getText().toString())) {
					checkNumberJudgeButton.setVisibility(View.VISIBLE);

					// The check-code field gets only the format check, with no separate whitespace
					// test.
					if (appHelper.isValidVerificationCode(checkNumberEdit
							.getText().toString())) {
						checkNumberJudgeButton
								.setBackgroundResource(R.drawable.right);
						checkNumberJudgeButton.setTag("1");
					} else {
						checkNumberJudgeButton
								.setBackgroundResource(R.drawable.wrong);
						appHelper.showToast(getApplicationContext(), getString(R.string.error_yanzhengma), false);
						checkNumberJudgeButton.setTag("-1");
					}

				} else {
					checkNumberJudgeButton.setVisibility(View.INVISIBLE);
				}
			}
			break;

		case R.id.et_password:
			if (hasFocus) {
				passwordLayout.setBackgroundResource(R.drawable.input_press);
				if (TextUtils.isEmpty(passwordEdit.getText().toString())) {
					passwordJudgeButton.setVisibility(View.INVISIBLE);
				}
			} else {
				passwordLayout.setBackgroundResource(R.drawable.input_normal);
				if (!TextUtils.isEmpty(passwordEdit.getText().toString())) {
					passwordJudgeButton.setVisibility(View.VISIBLE);
					if (appHelper.isAlphanumeric(passwordEdit.getText().toString())){
						passwordJudgeButton
								.setBackgroundResource(R.drawable.right);
						passwordJudgeButton.setTag("1");
					} else {
						passwordJudgeButton
								.setBackgroundResource(R.drawable.wrong);
						appHelper.showToast(getApplicationContext(), getString(R.string.error_register), false);
						passwordJudgeButton.setTag("-1");
					}
					
					if (appHelper.containsWhitespace(passwordEdit.getText().toString())){
						passwordJudgeButton.setBackgroundResource(R.drawable.wrong);
						appHelper.showToast(getApplicationContext(), getString(R.string.error_register), false);
						passwordJudgeButton.setTag("-1");
					}
				} else {
					passwordJudgeButton.setVisibility(View.INVISIBLE);
				}
			}
			break;

		case R.id.et_confirm_pass:
			if (hasFocus) {
				confirmPassLayout.setBackgroundResource(R.drawable.input_press);
				if (TextUtils.isEmpty(confirmPassEdit.getText().toString())) {
					confirmPassJudgeButton.setVisibility(View.INVISIBLE);
				}
			} else {
				confirmPassLayout.setBackgroundResource(R.drawable.input_normal);
				if (!TextUtils.isEmpty(confirmPassEdit.getText().toString())) {
					confirmPassJudgeButton.setVisibility(View.VISIBLE);
					
					// Unlike the other fields, a failed check here breaks out of the switch, which
					// skips the mismatch toast below. The mismatch warning therefore appears only
					// when the confirm text passes both checks.
					if (appHelper.isAlphanumeric(confirmPassEdit.getText().toString())){
						confirmPassJudgeButton.setBackgroundResource(R.drawable.right);
						confirmPassJudgeButton.setTag("1");
					} else {
						confirmPassJudgeButton.setBackgroundResource(R.drawable.wrong);
						appHelper.showToast(getApplicationContext(), getString(R.string.error_register), false);
						confirmPassJudgeButton.setTag("-1");
						break;
					}
					
					if (appHelper.containsWhitespace(confirmPassEdit.getText().toString())){
						confirmPassJudgeButton.setBackgroundResource(R.drawable.wrong);
						appHelper.showToast(getApplicationContext(), getString(R.string.error_register), false);
						confirmPassJudgeButton.setTag("-1");
						break;
					}
				} else {
					confirmPassJudgeButton.setVisibility(View.INVISIBLE);
				}

				// A mismatch here only warns and leaves the tag as set above; the register click
				// repeats the comparison and flags the icon.
				if (!TextUtils.isEmpty(passwordEdit.getText().toString()) && !TextUtils.isEmpty(confirmPassEdit.getText().toString())) {
					if( !confirmPassEdit.getText().toString().equals(passwordEdit.getText().toString())){
						appHelper.showToast(getApplicationContext(), getString(R.string.error_password_not_same), false);
					}
				}

			}
			break;

		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		// Stops the countdown so no further ticks post updates for this activity's button. timer
		// is still null if the get-code button never passed its phone check.
		if (timer != null)
			timer.cancel();
		super.onDestroy();
	}
}
