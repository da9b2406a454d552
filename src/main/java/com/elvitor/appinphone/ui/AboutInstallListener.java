/*
 * Click handler for AboutData_Fragment's download dialog: it dismisses the fragment's
 * downloadDialog, then asks the fragment's appHelper to install the APK at the DownloadInfo's save
 * path with the given context.
 */
package com.elvitor.appinphone.ui;

import android.content.Context;
import android.view.View;

import com.elvitor.appmanager.download.DownloadInfo;

final class AboutInstallListener implements View.OnClickListener {
	
	final AboutData_Fragment fragment;
	private final DownloadInfo info;
	private final Context context;
	
	AboutInstallListener(AboutData_Fragment fragment, DownloadInfo info, Context context) {
		this.fragment = fragment;
		this.info = info;
		this.context = context;
	}

	@Override
	public void onClick(View view) {
		fragment.downloadDialog.dismiss();
		fragment.appHelper.installApk(info.getFileSavePath(), context);		
	}

}
