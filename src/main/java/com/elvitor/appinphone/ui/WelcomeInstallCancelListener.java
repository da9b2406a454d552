/*
 * Closes the welcome screen's download dialog; a forced upgrade (IsDelete) kills the process,
 * otherwise resumeFlag is cleared and the handler gets message 257.
 */
package com.elvitor.appinphone.ui;

import android.view.View;

final class WelcomeInstallCancelListener implements View.OnClickListener {
	
	final WelcomeActivity activity;
	
	WelcomeInstallCancelListener(WelcomeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		activity.downloadDialog.dismiss();				
		if(activity.upgradeInfo.IsDelete){
			android.os.Process.killProcess(android.os.Process.myPid());
		}else{
			activity.resumeFlag =false;
			activity.handler.sendEmptyMessage(257);
		}
	}

}
