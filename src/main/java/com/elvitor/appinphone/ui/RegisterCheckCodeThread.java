package com.elvitor.appinphone.ui;

import com.elvitor.appmanager.utils.AccountApi;

/**
 * 线程
 */
final class RegisterCheckCodeThread extends Thread {
	
	final RegisterActivity activity;
	
	RegisterCheckCodeThread(RegisterActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		final RegisterActivity _activity = activity;
		String _phoneNumber  = activity.phoneEdit.getText().toString();
		_activity.captchaResult =  AccountApi.requestCaptcha(_phoneNumber,"1");
		if(AccountApi.requestSucceeded){
			activity.handler.sendEmptyMessage(102);
		}else{
			activity.handler.sendEmptyMessage(-102);
		}
	}
}
