package com.elvitor.appinphone.ui;

import android.view.View;

final class WelcomeUpdateCancelListener implements View.OnClickListener {
	
	final WelcomeActivity activity;
	
	WelcomeUpdateCancelListener(WelcomeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		final WelcomeActivity _activity = activity;
		_activity.updateDialog.dismiss();				
		if(_activity.upgradeInfo.IsDelete){
			android.os.Process.killProcess(android.os.Process.myPid());
		}else{
			_activity.resumeFlag =false;
			_activity.handler.sendEmptyMessage(257);
		}
	}

}
