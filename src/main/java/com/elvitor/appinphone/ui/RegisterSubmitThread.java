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
		final RegisterActivity _activity = activity;
		String _username = activity.usernameEdit.getText().toString();
		String _password = activity.passwordEdit.getText().toString();
		String _phone  = activity.phoneEdit.getText().toString();
		String _checkNumber  = activity.checkNumberEdit.getText().toString();
		_activity.registerResponse = AccountApi.register(_username, _password, _phone, _checkNumber);
		if(AccountApi.requestSucceeded){
			activity.handler.sendEmptyMessage(100);
		}else{
			activity.handler.sendEmptyMessage(-100);
		}
	}
}
