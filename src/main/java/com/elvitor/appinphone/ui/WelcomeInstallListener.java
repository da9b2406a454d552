/*
 * Install button of WelcomeActivity's download dialog: it dismisses downloadDialog, then asks the
 * activity's appUtils to install the APK at the DownloadInfo's save path with the supplied
 * context.
 */
package com.elvitor.appinphone.ui;

import android.content.Context;
import android.view.View;

import com.elvitor.appmanager.download.DownloadInfo;

final class WelcomeInstallListener implements View.OnClickListener {
	
	final WelcomeActivity activity;
	private final DownloadInfo info;
	private final Context context;
	
	WelcomeInstallListener(WelcomeActivity activity, DownloadInfo info, Context context) {
		this.activity = activity;
		this.info = info;
		this.context = context;
	}

	@Override
	public void onClick(View view) {
		activity.downloadDialog.dismiss();
		activity.appUtils.installApk(info.getFileSavePath(),context);		
	}

}
