/*
 * Handles a tap on the About page's upgrade prompt. It closes the fragment's update dialog, looks
 * up the download record for this app's own package, and then either shows the install-ready
 * dialog or starts the supplied intent. That intent carries the UpGrade plus a "type" extra: 3
 * when no record exists, 2 when the record's URL differs from upgrade.File or the cached apk is
 * missing, and 1 when the apk exists but the record is not marked downloaded.
 */
package com.elvitor.appinphone.ui;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.elvitor.appmanager.beans.UpGrade;
import com.elvitor.appmanager.download.DownloadInfo;
import com.elvitor.appmanager.download.DownloadService;
import com.elvitor.appmanager.utils.AppUtils;
import com.elvitor.appmanager.utils.DownloadStatus;

/** 关于页面的升级提示点击事件处理 */
final class AboutUpgradeClickListener implements View.OnClickListener {
	final AboutData_Fragment fragment;
	private final Context context;
	private final UpGrade upgrade;
	private final Intent intent;

	AboutUpgradeClickListener(AboutData_Fragment fragment,
			Context context, UpGrade upgrade, Intent intent) {
		this.fragment = fragment;
		this.context = context;
		this.upgrade = upgrade;
		this.intent = intent;
	}

	@Override
	public final void onClick(View v) {
		fragment.updateDialog.dismiss();
		//获得本App的下载状态
		DownloadInfo info=DownloadService.getDownloadManager(context).findByPackname("com.elvitor.appinphone");
		if(info!=null){
			//服务器端信息和本地db名一致?
			if(info.getDownloadUrl().equals(upgrade.File)){
				if(!AppUtils.fileExists(AppUtils.getApkCachePath(context, upgrade.File))){
					intent.putExtra("UpGrade", upgrade);
					intent.putExtra("type", 2);
					context.startActivity(intent);
				}else{
					//如果文件存在
					if(info.getAppstatus()==DownloadStatus.STATUS_DOWNLOADED.ordinal()){
						AboutData_Fragment.showDownloadSuccessDialog(fragment,context,info,upgrade);
					}else{
						intent.putExtra("UpGrade", upgrade);
						intent.putExtra("type", 1);
						context.startActivity(intent);
					}
				}
			}else{
				intent.putExtra("UpGrade", upgrade);
				intent.putExtra("type", 2);
				context.startActivity(intent);
			}
		}else{
			//如果不存在
			intent.putExtra("UpGrade", upgrade);
			intent.putExtra("type", 3);
			context.startActivity(intent);
		}		
	}
}
