/*
 * Background thread that logs in with the raw username and password fields and posts the response
 * to the activity's handler. The message is 256 when AccountApi reports success and 257 otherwise.
 */
package com.elvitor.appinphone.ui;

import android.os.Message;

import com.elvitor.appmanager.utils.AccountApi;

final class LoginThread extends Thread {
	final LoginActivity activity;
	LoginThread(LoginActivity activity) {
		this.activity=activity;
	}
	@Override
	public final void run()
	{
		String response = AccountApi.login(activity.usernameEdit.getText().toString(), activity.passwordEdit.getText().toString());
        
		Message handlerMessage = Message.obtain();
		handlerMessage.obj = response;
        
		if (AccountApi.requestSucceeded)
		{
            handlerMessage.what = 256;
        }
		else
		{
            handlerMessage.what = 257;
        }
        
		activity.handler.sendMessage(handlerMessage);
    }
}
