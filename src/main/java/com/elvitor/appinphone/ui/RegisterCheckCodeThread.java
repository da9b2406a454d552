/*
 * Requests a verification code for the number in phoneEdit on a background thread. The reply goes
 * into activity.captchaResponse, and then 102 or -102 is sent to activity.handler.
 */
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
		activity.captchaResponse =  AccountApi.requestCaptcha(activity.phoneEdit.getText().toString(),"1");
		if(AccountApi.requestSucceeded){
			activity.handler.sendEmptyMessage(102);
		}else{
			activity.handler.sendEmptyMessage(-102);
		}
	}
}
