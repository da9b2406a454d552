/*
 * Runs a password-change form with a username field, a password field checked against the stored
 * password, and a confirm field that must differ from it. Each field gets a right or wrong marker
 * when it loses focus. The modify button runs its checks in a fixed order before showing the
 * loading dialog and starting a MotifypassThread. Marker buttons carry a tag of "1" or "-1", and a
 * click on one clears its field only when the tag is "-1". Touches not consumed by the views hide
 * the soft keyboard.
 */
package com.elvitor.appinphone.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.elvitor.appinphone.kdle.R;
import com.elvitor.appinphone.widget.BaseActivity;
import com.elvitor.appmanager.beans.StoreEntity;
import com.elvitor.appmanager.network.ResponseCallback;
import com.elvitor.appmanager.utils.AppStoreManager;
import com.elvitor.appmanager.utils.AppUtils;
import com.elvitor.appmanager.utils.LoadingDialog;

public class MotifypassActivity extends BaseActivity implements View.OnClickListener, View.OnFocusChangeListener, ResponseCallback {

	RelativeLayout usernameLayout, passwordLayout, confirmLayout;
	ImageButton usernameClearButton, passwordClearButton, confirmClearButton;

	ImageButton backButton;
	Button modifyButton, cancelButton;

	EditText usernameEdit, passwordEdit, confirmEdit;

	String changePasswordResponse;
	/** 用戶信息 */
	StoreEntity storeEntity;
	/** 提示框 */
	LoadingDialog loadingDialog;
	AppUtils validator;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_mofity_pass_layout);
		validator = AppUtils.getInstance();

		AppStoreManager.getInstance(getApplicationContext());
		// Read once here; the S_PassWord of this snapshot is what the modify click compares the
		// password field against.
		storeEntity = AppStoreManager.getStoreEntity();

		this.usernameClearButton = (ImageButton) findViewById(R.id.et_username_judge);
		this.passwordClearButton = (ImageButton) findViewById(R.id.et_password_judge);
		this.confirmClearButton = (ImageButton) findViewById(R.id.et_confirm_pass_judge);
		this.usernameClearButton.setOnClickListener(this);
		this.passwordClearButton.setOnClickListener(this);
		this.confirmClearButton.setOnClickListener(this);

		this.usernameLayout = ((RelativeLayout) findViewById(R.id.lin_username));
		this.passwordLayout = ((RelativeLayout) findViewById(R.id.lin_password));
		this.confirmLayout = ((RelativeLayout) findViewById(R.id.lin_confirm_pass));

		this.usernameEdit = ((EditText) findViewById(R.id.et_username));
		this.usernameEdit.setOnFocusChangeListener(this);
		this.usernameEdit.requestFocus();
		this.passwordEdit = ((EditText) findViewById(R.id.et_password));
		this.passwordEdit.setOnFocusChangeListener(this);
		this.confirmEdit = ((EditText) findViewById(R.id.et_confirm_pass));
		this.confirmEdit.setOnFocusChangeListener(this);

		this.backButton = ((ImageButton) findViewById(R.id.mbt_back));
		this.backButton.setOnClickListener(this);

		this.modifyButton = ((Button) findViewById(R.id.mbt_motify));
		this.modifyButton.setOnClickListener(this);

		this.cancelButton = ((Button) findViewById(R.id.mbt_cancel));
		this.cancelButton.setOnClickListener(this);

		loadingDialog = new LoadingDialog(this, getString(R.string.loading));
	}

	/**
	 * Field initialisers run when the object is constructed, so handler exists before onCreate
	 * even though it is declared after it.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new MotifypassHandler(this);

	/**
	 * For username and password, gaining focus sets the pressed background and hides an empty
	 * field's marker. Losing focus with text first marks the field by isAlphanumeric, then by a
	 * whitespace check that can only turn the marker to wrong.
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
					if (validator.isAlphanumeric(usernameEdit.getText().toString())) {
						this.usernameClearButton.setBackgroundResource(R.drawable.right);
						this.usernameClearButton.setTag("1");
					} else {
						this.usernameClearButton.setBackgroundResource(R.drawable.wrong);
						AppUtils.showToast(getApplicationContext(), getString(R.string.error_register), false);
						this.usernameClearButton.setTag("-1");
					}
					// Text that passes isAlphanumeric but contains whitespace ends with the wrong
					// marker and tag "-1"; text failing both checks shows the error toast twice.
					if (validator.containsWhitespace(usernameEdit.getText().toString())) {
						this.usernameClearButton.setBackgroundResource(R.drawable.wrong);
						AppUtils.showToast(getApplicationContext(), getString(R.string.error_register), false);
						this.usernameClearButton.setTag("-1");
					}
				} else {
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
							AppUtils.showToast(getApplicationContext(),
									getString(R.string.error_register), false);
							this.passwordClearButton.setTag("-1");
						}
						if (validator.containsWhitespace(passwordEdit.getText().toString())) {
							this.passwordClearButton.setBackgroundResource(R.drawable.wrong);
							AppUtils.showToast(getApplicationContext(),
									getString(R.string.error_register), false);
							this.passwordClearButton.setTag("-1");
						}

					} else {
						this.passwordClearButton.setVisibility(View.INVISIBLE);
					}
				}
				break;
			// The confirm field differs from the other two: gaining focus with text breaks out and
			// leaves the marker as it was. Gaining focus with empty text falls through to the hide
			// at the end of this case.
			case R.id.et_confirm_pass:
				if (hasFocus) {
					this.confirmLayout.setBackgroundResource(R.drawable.input_press);
					if (!TextUtils.isEmpty(this.confirmEdit.getText().toString()))
						break;
					
				} else {
					this.confirmLayout.setBackgroundResource(R.drawable.input_normal);
					
					// When both password and confirm hold text and differ, this sets the not-same
					// toast and a wrong marker with tag "-1". The case then ends without changing
					// the marker's visibility.
					if (!TextUtils.isEmpty(passwordEdit.getText().toString())
							&& !TextUtils.isEmpty(confirmEdit.getText().toString())
							&& !confirmEdit.getText().toString()
									.equals(passwordEdit.getText().toString())) {
						AppUtils.showToast(getApplicationContext(),
								getString(R.string.error_password_not_same), false);
						this.confirmClearButton.setTag("-1");
						this.confirmClearButton
								.setBackgroundResource(R.drawable.wrong);
						break;

					}
					 
					// Non-empty confirm text is then marked like the other fields and the case
					// ends; empty text drops to the hide below.
					if (!TextUtils.isEmpty(this.confirmEdit.getText().toString()))
					{
						this.confirmClearButton.setVisibility(View.VISIBLE);
						if (validator.isAlphanumeric(confirmEdit.getText()
								.toString())) {
							this.confirmClearButton
									.setBackgroundResource(R.drawable.right);
							this.confirmClearButton.setTag("1");
						} else {
							this.confirmClearButton
									.setBackgroundResource(R.drawable.wrong);
							AppUtils.showToast(getApplicationContext(),
									getString(R.string.error_register), false);
							this.confirmClearButton.setTag("-1");
						}
						
						if (validator.containsWhitespace(confirmEdit.getText()
								.toString())) {
							this.confirmClearButton
									.setBackgroundResource(R.drawable.wrong);
							AppUtils.showToast(getApplicationContext(),
									getString(R.string.error_register), false);
							this.confirmClearButton.setTag("-1");
						}
						break;
					}
				}
				// Reached only with empty confirm text, whether the field is gaining or losing
				// focus.
				this.confirmClearButton.setVisibility(View.INVISIBLE);
				break;
		
			default:
				break;
		}
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.mbt_back:
			finish();
			break;
		case R.id.mbt_motify:
			// Checks run in this order: both password fields non-empty; no whitespace in username,
			// password or confirm; password equal to the stored S_PassWord; trimmed password and
			// confirm different; confirm alphanumeric. The first failure shows its toast and
			// returns before the dialog or thread starts.
			if (TextUtils.isEmpty(passwordEdit.getText().toString()) || TextUtils.isEmpty(confirmEdit.getText().toString())){
				AppUtils.showToast(getApplicationContext(),
						getString(R.string.error_not_allinfo), false);
				return;
			}
			//判断输入的账号的合法性
			if (validator.containsWhitespace(usernameEdit.getText().toString())) {
				this.usernameClearButton
						.setBackgroundResource(R.drawable.wrong);
				AppUtils.showToast(getApplicationContext(),
						getString(R.string.error_register), false);
				this.usernameClearButton.setTag("-1");
				return;
			}
			//判断输入的密码的合法性
			if (validator.containsWhitespace(passwordEdit.getText()
					.toString())) {
				this.passwordClearButton
						.setBackgroundResource(R.drawable.wrong);
				AppUtils.showToast(getApplicationContext(),
						getString(R.string.error_register), false);
				this.passwordClearButton.setTag("-1");
				return;
			}
			
			if (validator.containsWhitespace(confirmEdit.getText()
					.toString())) {
				this.confirmClearButton
						.setBackgroundResource(R.drawable.wrong);
				AppUtils.showToast(getApplicationContext(),
						getString(R.string.error_register), false);
				this.confirmClearButton.setTag("-1");
				return;
			}
			// Example: with S_PassWord "abc123", a password field of "abc124" stops here, while
			// "abc123" moves on.
			if (!storeEntity.S_PassWord.equals(passwordEdit.getText().toString())) {
				AppUtils.showToast(this, getString(R.string.error_old_pass), false);
				return;
			}
			// Continuing the example, a confirm of "abc123" matches the old value and is rejected;
			// any different value goes on to the alphanumeric check.
			if(passwordEdit.getText().toString().trim().equals(confirmEdit.getText().toString().trim())){
				AppUtils.showToast(this, getString(R.string.error_old_new_password), false);
				return;
			}
			if(!validator.isAlphanumeric(confirmEdit.getText().toString()))
			{
				this.confirmClearButton.setBackgroundResource(R.drawable.wrong);
				AppUtils.showToast(getApplicationContext(), getString(R.string.error_register), false);
				this.confirmClearButton.setTag("-1");
				return;
			}
				loadingDialog.show();
				new MotifypassThread(this).start();

			break;
			// Marker clicks clear their field only when the last check tagged it "-1"; a "1" tag
			// leaves the text untouched.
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
			case R.id.et_confirm_pass_judge:
				if (this.confirmClearButton.getTag().equals("-1")) {
					this.confirmEdit.setText("");
				}
				break;
			case R.id.mbt_cancel:
				finish();
				break;
			default:
				break;
		}
	}

	@Override
	public final void onSuccess(String tag, Object response) {
	}

	@Override
	public final void onFailure(String tag) {
	}

	// Touching outside the inputs hides the soft keyboard
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The boolean from hideSoftInputFromWindow is returned directly as this touch event's
		// handled flag.
		return ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE))
				.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
	}
}
