package com.elvitor.appinphone.ui;

import android.view.View;

import com.elvitor.appmanager.beans.UpGrade;

final class AboutInstallCancelListener implements View.OnClickListener {
	
	final AboutData_Fragment fragment;
	private final UpGrade grade;
	
	AboutInstallCancelListener(AboutData_Fragment fragment, UpGrade grade) {
		this.fragment = fragment;
		this.grade = grade;
	}

	@Override
	public void onClick(View view) {
		fragment.downloadDialog.dismiss();
		
		if(grade.IsDelete){
			android.os.Process.killProcess(android.os.Process.myPid());
		}
	}

}
