/*
 * Lets the user request a verification code for a phone number and submit a new password. onCreate
 * binds the views and registers this activity as the click and focus listener for each of them.
 * onFocusChange checks a field when it loses focus and records the result on that field's judge
 * button: a right or wrong icon and a tag of "1" or "-1". onClick reads those tags, so tapping a
 * judge button clears only a field marked "-1". The code button starts a one-second Timer and a
 * CheckCodeThread, the confirm button starts a ResetPasswordThread, and onDestroy cancels any
 * running timer.
 */
package com.elvitor.appinphone.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.elvitor.appinphone.kdle.R;
import com.elvitor.appinphone.widget.BaseActivity;
import com.elvitor.appmanager.network.ResponseCallback;
import com.elvitor.appmanager.utils.AccountApi;
import com.elvitor.appmanager.utils.AppUtils;
import com.elvitor.appmanager.utils.LoadingDialog;

import java.util.Timer;

public class ForgetpassActivity extends BaseActivity implements View.OnClickListener, View.OnFocusChangeListener,
		ResponseCallback {
	/**
	 * Each of the five inputs pairs with a judge ImageButton and a RelativeLayout of the same
	 * prefix, and onFocusChange updates all three together for that field.
	 */
	EditText usernameInput, passwordInput, phoneNumberInput, checkNumberInput, confirmPassInput;
	Button cancelButton, confirmButton, getCheckNumberButton;
	ImageButton backButton, usernameJudgeButton, phoneNumberJudgeButton, checkNumberJudgeButton, passwordJudgeButton,
			confirmPassJudgeButton;
	RelativeLayout usernameLayout, phoneNumberLayout, checkNumberLayout, passwordLayout, confirmPassLayout;
	/**
	 * Singleton set in onCreate; every format check in onFocusChange and the phone check in
	 * onClick go through it.
	 */
	AppUtils validator;
	// 验证码发送等待时间
	Timer sendTimer = null;
	/**
	 * Set to 60 each time a valid number requests a code, just before the timer is scheduled; no
	 * other line in this class writes it.
	 */
	int countdownSeconds = 0;
	// 验证码发送的Handler
	@SuppressLint("HandlerLeak")
	Handler handler = new ForgetpassHandler(this);
	String resetResponse;
	String captchaResponse;
	LoadingDialog loadingDialog;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		// 用户名judge按钮
		case R.id.et_username_judge:
			if (usernameJudgeButton.getTag().equals("-1")) {
				usernameInput.setText("");
			}
			break;

		// 手机judge按钮
		case R.id.et_phonenumber_judge:
			if (phoneNumberJudgeButton.getTag().equals("-1")) {
				phoneNumberInput.setText("");
			}
			break;

		// 获取验证码按钮
		case R.id.btn_get_checknumber:

			// A rejected number gets only the toast: the button stays enabled, and no timer or
			// thread starts.
			if (validator.isValidPhoneNumber(phoneNumberInput.getText().toString())) {
				countdownSeconds = 60;
				// The button is greyed and disabled before the timer starts, so further taps
				// cannot reach this case until something enables it again.
				getCheckNumberButton.setBackgroundResource(R.drawable.button_send_grey);
				getCheckNumberButton.setEnabled(false);
				sendTimer = new Timer();
				// The first tick runs at once (delay 0), then every 1000 ms, so countdownSeconds
				// at 60 spans about 60 seconds.
				sendTimer.schedule(new ForgetpassTimerTask(this), 0, 1000);
				// The code request starts only for a non-empty field, but the countdown above has
				// already been scheduled at this point in either case.
				if (!TextUtils.isEmpty(phoneNumberInput.getText().toString())) {
					// 发送验证码
					new CheckCodeThread(this).start();
				}
			} else {
				// 请输入正确的手机号
				AppUtils.showToast(getApplicationContext(), getString(R.string.error_phonenumber), false);
			}
			break;

		// 验证码judge按钮
		case R.id.et_checknumber_judge:
			if (checkNumberJudgeButton.getTag().equals("-1")) {
				checkNumberInput.setText("");
			}
			break;

		// 密码judge按钮
		case R.id.et_password_judge:
			if (passwordJudgeButton.getTag().equals("-1")) {
				passwordInput.setText("");
			}
			break;

		// 确认密码judge按钮
		case R.id.et_confirm_pass_judge:
			if (confirmPassJudgeButton.getTag().equals("-1")) {
				confirmPassInput.setText("");
			}
			break;

		// 确定按钮
		case R.id.mbt_confirm:
			// 所有输入都不为空且两次密码一致时，提交重置密码请求
			if (!TextUtils.isEmpty(phoneNumberInput.getText().toString())
					&& !TextUtils.isEmpty(checkNumberInput.getText().toString())
					&& !TextUtils.isEmpty(passwordInput.getText().toString())
					&& !TextUtils.isEmpty(confirmPassInput.getText().toString())) {
				// Comparison is exact String.equals, so "abc123" and "abc123 " count as different
				// and give the mismatch toast.
				if (passwordInput.getText().toString().equals(confirmPassInput.getText().toString())) {

					// The dialog is shown before the thread starts, so it is already visible while
					// the reset request runs.
					loadingDialog.show();
					new ResetPasswordThread(ForgetpassActivity.this).start();
				} else {
					AccountApi.showToast(this, getString(R.string.error_password_not_same));// 密码不一致，请确认
				}
			} else {
				AppUtils.showToast(getApplicationContext(), getString(R.string.error_not_allinfo), false);
			}

			break;

		// 取消按钮
		case R.id.mbt_cancel:
			// Cancel and back both just finish; a running countdown timer is stopped in onDestroy.
			this.finish();
			break;

		// 返回按钮
		case R.id.mbt_back:
			this.finish();
			break;

		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout has to be set before the findViewById calls below, otherwise they return
		// null.
		setContentView(R.layout.activity_forget_pass_layout);
		validator = AppUtils.getInstance();
		usernameJudgeButton = (ImageButton) findViewById(R.id.et_username_judge);
		phoneNumberJudgeButton = (ImageButton) findViewById(R.id.et_phonenumber_judge);
		checkNumberJudgeButton = (ImageButton) findViewById(R.id.et_checknumber_judge);
		passwordJudgeButton = (ImageButton) findViewById(R.id.et_password_judge);
		confirmPassJudgeButton = (ImageButton) findViewById(R.id.et_confirm_pass_judge);

		usernameJudgeButton.setOnClickListener(this);
		phoneNumberJudgeButton.setOnClickListener(this);
		checkNumberJudgeButton.setOnClickListener(this);
		passwordJudgeButton.setOnClickListener(this);
		confirmPassJudgeButton.setOnClickListener(this);

		usernameLayout = (RelativeLayout) findViewById(R.id.lin_username);
		phoneNumberLayout = (RelativeLayout) findViewById(R.id.rel_phonenumber);
		checkNumberLayout = (RelativeLayout) findViewById(R.id.lin_checknumber);
		passwordLayout = (RelativeLayout) findViewById(R.id.lin_password);
		confirmPassLayout = (RelativeLayout) findViewById(R.id.lin_confirm_pass);

		usernameInput = (EditText) findViewById(R.id.et_username111);
		usernameInput.setOnFocusChangeListener(this);
		// Username starts focused, so the username check first runs when the user moves to another
		// field.
		usernameInput.requestFocus();

		passwordInput = (EditText) findViewById(R.id.et_password);
		passwordInput.setOnFocusChangeListener(this);

		phoneNumberInput = (EditText) findViewById(R.id.et_phonenumber);
		phoneNumberInput.setOnFocusChangeListener(this);

		checkNumberInput = (EditText) findViewById(R.id.et_checknumber);
		checkNumberInput.setOnFocusChangeListener(this);

		confirmPassInput = (EditText) findViewById(R.id.et_confirm_pass);
		confirmPassInput.setOnFocusChangeListener(this);

		backButton = (ImageButton) findViewById(R.id.mbt_back);
		backButton.setOnClickListener(this);
		confirmButton = (Button) findViewById(R.id.mbt_confirm);
		confirmButton.setOnClickListener(this);

		cancelButton = (Button) findViewById(R.id.mbt_cancel);
		cancelButton.setOnClickListener(this);

		getCheckNumberButton = (Button) findViewById(R.id.btn_get_checknumber);
		getCheckNumberButton.setOnClickListener(this);

		// Built once here and reused for every confirm tap.
		loadingDialog = new LoadingDialog(this, getString(R.string.loading));
	}

	@Override
	public final void onSuccess(String tag, Object response) {

	}

	@Override
	public final void onFailure(String tag) {

	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {

		switch (v.getId()) {

		// 用户名输入框
		case R.id.et_username111:
			if (hasFocus) {
				usernameLayout.setBackgroundResource(R.drawable.input_press);
				// 进入时判断用户名输入框是否有值
				if (TextUtils.isEmpty(usernameInput.getText().toString())) {
					usernameJudgeButton.setVisibility(View.INVISIBLE);
				}
			} else {
				usernameLayout.setBackgroundResource(R.drawable.input_normal);
				// 判断用户名的可用性
				if (!TextUtils.isEmpty(usernameInput.getText().toString())) {
					usernameJudgeButton.setVisibility(View.VISIBLE);
					if (validator.isAlphanumeric(usernameInput.getText().toString())) {
						// 对的图标
						usernameJudgeButton.setBackgroundResource(R.drawable.right);
						usernameJudgeButton.setTag("1");
					} else {
						// 错的图标
						usernameJudgeButton.setBackgroundResource(R.drawable.wrong);
						// 请输入正确的用户名
						AppUtils.showToast(getApplicationContext(), getString(R.string.error_register), false);
						usernameJudgeButton.setTag("-1");
					}

					// Runs after the alphanumeric check and can only change the result to wrong.
					// When both checks fail the user sees the same toast twice, and the tag ends
					// as "-1".
					if (validator.containsWhitespace(usernameInput.getText().toString())) {
						// 错的图标
						usernameJudgeButton.setBackgroundResource(R.drawable.wrong);
						// 请输入正确的用户名
						AppUtils.showToast(getApplicationContext(), getString(R.string.error_register), false);
						usernameJudgeButton.setTag("-1");
					}

				} else {
					usernameJudgeButton.setVisibility(View.INVISIBLE);
				}
			}
			break;

		// 手机输入框
		case R.id.et_phonenumber:
			if (hasFocus) {
				phoneNumberLayout.setBackgroundResource(R.drawable.input_press);
				// 进入时判断以下手机输入框是否有值
				if (TextUtils.isEmpty(phoneNumberInput.getText().toString())) {
					phoneNumberJudgeButton.setVisibility(View.INVISIBLE);
				}
			} else {
				phoneNumberLayout.setBackgroundResource(R.drawable.input_normal);
				// 判断手机号的可用性
				if (!TextUtils.isEmpty(phoneNumberInput.getText().toString())) {
					phoneNumberJudgeButton.setVisibility(View.VISIBLE);
					if (validator.isValidPhoneNumber(phoneNumberInput.getText().toString())) {
						// 对的图标
						phoneNumberJudgeButton.setBackgroundResource(R.drawable.right);
						phoneNumberJudgeButton.setTag("1");
					} else {
						// 错的图标
						phoneNumberJudgeButton.setBackgroundResource(R.drawable.wrong);
						AppUtils.showToast(getApplicationContext(), getString(R.string.error_phonenumber), false);
						phoneNumberJudgeButton.setTag("-1");
					}
					// Same pattern as the username: a whitespace hit overrides a passing
					// phone-number check.
					if (validator.containsWhitespace(phoneNumberInput.getText().toString())) {
						// 错的图标
						phoneNumberJudgeButton.setBackgroundResource(R.drawable.wrong);
						AppUtils.showToast(getApplicationContext(), getString(R.string.error_phonenumber), false);
						phoneNumberJudgeButton.setTag("-1");
					}
				} else {
					phoneNumberJudgeButton.setVisibility(View.INVISIBLE);
				}
			}
			break;
		// The verification code gets only the format check, with no separate whitespace pass.
		case R.id.et_checknumber:
			if (hasFocus) {
				// 进入时判断验证码输入框是否有值
				if (TextUtils.isEmpty(checkNumberInput.getText().toString())) {
					checkNumberJudgeButton.setVisibility(View.INVISIBLE);
				}
				checkNumberLayout.setBackgroundResource(R.drawable.input_press);
			} else {
				checkNumberLayout.setBackgroundResource(R.drawable.input_normal);
				// 判断验证码格式
				if (!TextUtils.isEmpty(checkNumberInput.getText().toString())) {
					checkNumberJudgeButton.setVisibility(View.VISIBLE);
					if (validator.isValidVerificationCode(checkNumberInput.getText().toString())) {
						checkNumberJudgeButton.setBackgroundResource(R.drawable.right);
						checkNumberJudgeButton.setTag("1");
					} else {
						checkNumberJudgeButton.setBackgroundResource(R.drawable.wrong);
						AppUtils.showToast(getApplicationContext(), getString(R.string.error_yanzhengma), false);
						checkNumberJudgeButton.setTag("-1");
					}
				} else {
					checkNumberJudgeButton.setVisibility(View.INVISIBLE);
				}
			}
			break;
		// Password rules mirror the username ones: the alphanumeric check, then the whitespace
		// override, both using the error_register toast.
		case R.id.et_password:
			if (hasFocus) {
				passwordLayout.setBackgroundResource(R.drawable.input_press);
				// 进入时判断密码输入框是否有值
				if (TextUtils.isEmpty(passwordInput.getText().toString())) {
					passwordJudgeButton.setVisibility(View.INVISIBLE);
				}
			} else {
				passwordLayout.setBackgroundResource(R.drawable.input_normal);
				if (!TextUtils.isEmpty(passwordInput.getText().toString())) {
					passwordJudgeButton.setVisibility(View.VISIBLE);
					if (validator.isAlphanumeric(passwordInput.getText().toString())) {
						passwordJudgeButton.setBackgroundResource(R.drawable.right);
						passwordJudgeButton.setTag("1");
					} else {
						passwordJudgeButton.setBackgroundResource(R.drawable.wrong);
						AppUtils.showToast(getApplicationContext(), getString(R.string.error_register), false);
						passwordJudgeButton.setTag("-1");
					}
					if (validator.containsWhitespace(passwordInput.getText().toString())) {
						passwordJudgeButton.setBackgroundResource(R.drawable.wrong);
						AppUtils.showToast(getApplicationContext(), getString(R.string.error_register), false);
						passwordJudgeButton.setTag("-1");
					}
				} else {
					passwordJudgeButton.setVisibility(View.INVISIBLE);
				}
			}
			break;
		// Confirmation first compares against the password, and checks its own format only when
		// that comparison does not fail.
		case R.id.et_confirm_pass:
			if (hasFocus) {
				confirmPassLayout.setBackgroundResource(R.drawable.input_press);
				// 进入时判断密码输入框是否有值
				if (TextUtils.isEmpty(confirmPassInput.getText().toString())) {
					confirmPassJudgeButton.setVisibility(View.INVISIBLE);
				}
			} else {
				confirmPassLayout.setBackgroundResource(R.drawable.input_normal);

				// 判断第一次输入和第二次输入的密码是否一致
				if (!TextUtils.isEmpty(passwordInput.getText().toString())
						&& !TextUtils.isEmpty(confirmPassInput.getText().toString())
						&& !confirmPassInput.getText().toString().equals(passwordInput.getText().toString())) {

					// Reached only when both passwords are non-empty and differ, e.g. "abc123"
					// against "abc124". The mismatch mark is set here, and the format checks are
					// skipped.
					confirmPassJudgeButton.setVisibility(View.VISIBLE);
					AppUtils.showToast(getApplicationContext(), getString(R.string.error_password_not_same), false);
					confirmPassJudgeButton.setTag("-1");
					confirmPassJudgeButton.setBackgroundResource(R.drawable.wrong);
				} else {
					// 判断确认密码是否合法
					if (!TextUtils.isEmpty(confirmPassInput.getText().toString())) {
						// Equal passwords, or an empty password field, lead here, and the
						// confirmation text is then judged by itself like the password.
						confirmPassJudgeButton.setVisibility(View.VISIBLE);
						if (validator.isAlphanumeric(confirmPassInput.getText().toString())) {
							confirmPassJudgeButton.setBackgroundResource(R.drawable.right);
							confirmPassJudgeButton.setTag("1");
						} else {
							confirmPassJudgeButton.setBackgroundResource(R.drawable.wrong);
							AppUtils.showToast(getApplicationContext(), getString(R.string.error_register), false);
							confirmPassJudgeButton.setTag("-1");
						}
						if (validator.containsWhitespace(confirmPassInput.getText().toString())) {
							confirmPassJudgeButton.setBackgroundResource(R.drawable.wrong);
							AppUtils.showToast(getApplicationContext(), getString(R.string.error_register), false);
							confirmPassJudgeButton.setTag("-1");
						}
					} else {
						confirmPassJudgeButton.setVisibility(View.INVISIBLE);
					}
				}
			}

			break;
		}
	}

	@Override
	protected void onDestroy() {
		// Null if no code was ever requested. Timer.cancel discards the scheduled runs, so no tick
		// fires after the activity is destroyed.
		if (sendTimer != null)
			sendTimer.cancel();
		super.onDestroy();
	}
}
