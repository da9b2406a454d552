/*
 * Logs in off the main thread with the screen's username and password, keeps the answer body in
 * loginResponse, then sends the handler 101 for HTTP 200, else -101.
 */
package com.elvitor.appinphone.ui;

import com.elvitor.appmanager.utils.AccountApi;

/**
 * 线程
 */
final class RegisterLoginThread extends Thread {
	
	final RegisterActivity activity;
	
	RegisterLoginThread(RegisterActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		String username = activity.usernameEdit.getText().toString();
		String password = activity.passwordEdit.getText().toString();
		activity.loginResponse =  AccountApi.login(username, password);
		if(AccountApi.requestSucceeded){
			activity.handler.sendEmptyMessage(101);
		}else{
			activity.handler.sendEmptyMessage(-101);
		}
	}
}
