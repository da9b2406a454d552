package com.elvitor.appinphone.ui;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.elvitor.appmanager.download.DownloadInfo;
import com.elvitor.appmanager.utils.DownloadStatus;

final class WelcomeUpdateListener implements View.OnClickListener {
	
	final WelcomeActivity activity;
	private final Context context;
	private final Intent intent;
	
	WelcomeUpdateListener(WelcomeActivity activity, Context context, Intent intent) {
		this.activity = activity;
		this.context = context;
		this.intent = intent;
	}

	@Override
	public void onClick(View view) {
		final WelcomeActivity _activity = activity;
		_activity.updateDialog.dismiss();
		
		DownloadInfo info = _activity.downloadManager.findByPackname("com.elvitor.appinphone");
		if(null != info){
			if(info.getDownloadUrl().equals(_activity.upgradeInfo.File)){
				if(_activity.appUtils.fileExists(_activity.appUtils.getApkCachePath(context, _activity.upgradeInfo.File))){
					if(info.getAppstatus()==DownloadStatus.STATUS_DOWNLOADED.ordinal()){
						_activity.resumeFlag =true;
						_activity.showDownloadSuccessDialog(context,info);
					}else{				
						intent.putExtra("UpGrade", _activity.upgradeInfo);
						intent.putExtra("type", 1);
						context.startActivity(intent);	
						_activity.resumeFlag =true;
					}
				}else{
					intent.putExtra("UpGrade", _activity.upgradeInfo);
					intent.putExtra("type", 2);
					context.startActivity(intent);	
					_activity.resumeFlag =true;
				}
			}else{
				intent.putExtra("UpGrade", _activity.upgradeInfo);
				intent.putExtra("type", 2);
				context.startActivity(intent);	
				_activity.resumeFlag =true;
			}
			
		}else{
			intent.putExtra("UpGrade", _activity.upgradeInfo);		
			intent.putExtra("type", 3);
			context.startActivity(intent);			
			_activity.resumeFlag =true;
		}
		
		
	}

}
