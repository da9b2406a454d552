/*
 * Handles the confirm click of WelcomeActivity's update dialog. It either offers to install an
 * upgrade that is already downloaded or starts the supplied intent with the upgrade info and a
 * type extra. The choice compares the download record for the package below against
 * activity.upgradeInfo.File and the cached APK. Every branch sets activity.resumeFlag.
 */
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
		activity.updateDialog.dismiss();
		
		DownloadInfo info = activity.downloadManager.findByPackname("com.elvitor.appinphone");
		if(null != info){
			// Type 1 means the same URL and a cached file that is not marked downloaded. Type 2
			// means a different URL or a missing cached file, and type 3 means no record at all.
			// Only a finished download of the same file shows the success dialog instead.
			if(info.getDownloadUrl().equals(activity.upgradeInfo.File)){
				if(activity.appUtils.fileExists(activity.appUtils.getApkCachePath(context, activity.upgradeInfo.File))){
					if(info.getAppstatus()==DownloadStatus.STATUS_DOWNLOADED.ordinal()){
						activity.resumeFlag =true;
						activity.showDownloadSuccessDialog(context,info);
					}else{				
						intent.putExtra("UpGrade", activity.upgradeInfo);
						intent.putExtra("type", 1);
						context.startActivity(intent);	
						activity.resumeFlag =true;
					}
				}else{
					intent.putExtra("UpGrade", activity.upgradeInfo);
					intent.putExtra("type", 2);
					context.startActivity(intent);	
					activity.resumeFlag =true;
				}
			}else{
				intent.putExtra("UpGrade", activity.upgradeInfo);
				intent.putExtra("type", 2);
				context.startActivity(intent);	
				activity.resumeFlag =true;
			}
			
		}else{
			intent.putExtra("UpGrade", activity.upgradeInfo);		
			intent.putExtra("type", 3);
			context.startActivity(intent);			
			activity.resumeFlag =true;
		}
		
		
	}

}
