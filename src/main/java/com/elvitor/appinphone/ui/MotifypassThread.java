/*
 * Runs the change-password request off the UI thread. It reads the three edit fields and stores
 * the reply in activity.changePasswordResponse, then reports through activity.handler with 100 on
 * success or -100 otherwise.
 */
package com.elvitor.appinphone.ui;

import com.elvitor.appmanager.utils.AccountApi;

/**
 * 线程
 */
final class MotifypassThread extends Thread {
	
	final MotifypassActivity activity;
	
	MotifypassThread(MotifypassActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		String username = activity.usernameEdit.getText().toString();
		String password = activity.passwordEdit.getText().toString();
		String confirm = activity.confirmEdit.getText().toString();
		activity.changePasswordResponse =  AccountApi.changePassword(username, password, confirm, activity.storeEntity);
		// Success is taken from the static AccountApi.requestSucceeded flag, not from the reply
		// string.
		if(AccountApi.requestSucceeded){
			activity.handler.sendEmptyMessage(100);
		}else{
			activity.handler.sendEmptyMessage(-100);
		}
	}
}
