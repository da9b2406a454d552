package com.elvitor.appinphone.ui;

import android.view.View;

final class WelcomeInstallCancelListener implements View.OnClickListener {
	
	final WelcomeActivity activity;
	
	WelcomeInstallCancelListener(WelcomeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		final WelcomeActivity _activity = activity;
		_activity.downloadDialog.dismiss();				
		if(_activity.upgradeInfo.IsDelete){
			android.os.Process.killProcess(android.os.Process.myPid());
		}else{
			_activity.resumeFlag =false;
			_activity.handler.sendEmptyMessage(257);
		}
	}

}
