/*
 * Handles message 0 from the upgrade check by opening UpGradeActivity with the upgrade info and
 * finishing this screen. It first looks up a download record for the app's own package. With no
 * record it passes type 3, and with a record for a different URL it passes type 2.
 */
package com.elvitor.appinphone.ui;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.elvitor.appmanager.download.DownloadInfo;
import com.elvitor.appmanager.utils.AppUtils;

final class UpgradeCheckHandler extends Handler {
	final JpushUpgradeActivity activity;
	UpgradeCheckHandler(JpushUpgradeActivity activity) {
			this.activity=activity;
	}
	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			Intent intent=new Intent(activity,UpGradeActivity.class);
			DownloadInfo info = activity.downloadManager.findByPackname("com.elvitor.appinphone");
			if (info != null) {
				if (!info.getDownloadUrl().equals(
						activity.upgradeInfo.File)) {
					intent.putExtra("UpGrade", activity.upgradeInfo);
					intent.putExtra("type", 2);
					activity.startActivity(intent);
					activity.finish();
					return;
				}
				String apkCachePath = AppUtils.getApkCachePath(
						activity.context, activity.upgradeInfo.File);
				// A cached APK for the same URL is deleted, so the next check starts the upgrade
				// with type 2; if the file still exists, the screen only finishes.
				if (AppUtils.fileExists(apkCachePath)) {
					AppUtils.deleteFile(apkCachePath);
				}
				if (!AppUtils.fileExists(apkCachePath)) {
					intent.putExtra("UpGrade", activity.upgradeInfo);
					intent.putExtra("type", 2);
					activity.startActivity(intent);
					activity.finish();
					return;
				}
			} else {
				intent.putExtra("UpGrade", activity.upgradeInfo);
				intent.putExtra("type", 3);
				activity.startActivity(intent);
			}	
			activity.finish();
			break;

		default:
			break;
		}
	}
}
