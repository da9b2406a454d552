/*
 * Submits the registration form from a background thread. It reads user name, password, phone and
 * verification code from RegisterActivity's fields and stores AccountApi.register's reply in
 * activity.registerResponse before sending 100 or -100 for RegisterHandler to process.
 */
package com.elvitor.appinphone.ui;

import com.elvitor.appmanager.utils.AccountApi;

/**
 * 线程
 */
final class RegisterSubmitThread extends Thread {
	
	final RegisterActivity activity;
	
	RegisterSubmitThread(RegisterActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		String username = activity.usernameEdit.getText().toString();
		String password = activity.passwordEdit.getText().toString();
		String phone  = activity.phoneEdit.getText().toString();
		String checkNumber  = activity.checkNumberEdit.getText().toString();
		activity.registerResponse = AccountApi.register(username, password, phone, checkNumber);
		if(AccountApi.requestSucceeded){
			activity.handler.sendEmptyMessage(100);
		}else{
			activity.handler.sendEmptyMessage(-100);
		}
	}
}
