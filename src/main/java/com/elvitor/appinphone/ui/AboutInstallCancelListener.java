/*
 * Closes the fragment's download dialog on click, and when the upgrade is marked IsDelete it also
 * kills the app's own process.
 */
package com.elvitor.appinphone.ui;

import android.view.View;

import com.elvitor.appmanager.beans.UpGrade;

final class AboutInstallCancelListener implements View.OnClickListener {
	
	final AboutData_Fragment fragment;
	private final UpGrade upgrade;
	
	AboutInstallCancelListener(AboutData_Fragment fragment, UpGrade upgrade) {
		this.fragment = fragment;
		this.upgrade = upgrade;
	}

	@Override
	public void onClick(View view) {
		fragment.downloadDialog.dismiss();
		
		if(upgrade.IsDelete){
			android.os.Process.killProcess(android.os.Process.myPid());
		}
	}

}
