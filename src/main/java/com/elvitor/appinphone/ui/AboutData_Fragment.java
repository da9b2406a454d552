/*
 * Shows an about screen with the app version and three tappable rows: one asks the server for a
 * store update, and the other two open a web page in MicroblogView with a title. onCreateView must
 * run first, because it builds the views, the shared helper and the loading dialog that onClick
 * and the response callbacks use. The update check shows the loading dialog and sends clientId 2
 * through ApiClient with this fragment as the callback. Each callback dismisses that dialog. On
 * success the installed version code is compared with the server's, and the fragment either offers
 * an update dialog or toasts that there is no newer version. showDownloadSuccessDialog builds a
 * similar confirmation for a finished download and stores it on the fragment it is given.
 */
package com.elvitor.appinphone.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvitor.appinphone.kdle.R;
import com.elvitor.appmanager.beans.UpGrade;
import com.elvitor.appmanager.download.DownloadInfo;
import com.elvitor.appmanager.network.ApiClient;
import com.elvitor.appmanager.network.ResponseCallback;
import com.elvitor.appmanager.utils.AppUtils;
import com.elvitor.appmanager.utils.HashRequestType;
import com.elvitor.appmanager.utils.LoadingDialog;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;

public class AboutData_Fragment extends Fragment implements View.OnClickListener,ResponseCallback{

	LinearLayout checkVersionLayout,helpLayout,copyrightLayout;
	TextView versionCodeText;
	View rootView;
	AppUtils appHelper;
	/**
	 * Each dialog is held in a field so that a later check or download can test isShowing and
	 * avoid stacking a second copy on screen.
	 */
	Dialog updateDialog,downloadDialog;
	private LoadingDialog loadingDialog;
	
	
	public AboutData_Fragment() {

	}

	/**
	 * Asks the user what to do with a finished download, unless that dialog is already showing.
	 */
	static void showDownloadSuccessDialog(AboutData_Fragment fragment, Context context, DownloadInfo info, UpGrade upgrade) {
		// A null field means no dialog was built yet. A hidden one is replaced by a fresh instance
		// rather than shown again.
		if (fragment.downloadDialog == null || !fragment.downloadDialog.isShowing()) {
			fragment.downloadDialog = new Dialog(context, R.style.dialog);
			LinearLayout layout = (LinearLayout) LayoutInflater.from(
									context).inflate(R.layout.common_dialog,null);
			((TextView) layout.findViewById(R.id.dialog_content))
					.setText(fragment.getString(R.string.str_download_apk_success));
			TextView okBtn = (TextView) layout.findViewById(R.id.dialog_ok);
			TextView cancelBtn = (TextView) layout.findViewById(R.id.dialog_cancel);
			fragment.downloadDialog.setContentView(layout);
			// Back presses and outside touches do not dismiss it, which leaves the choice to the
			// two buttons.
			fragment.downloadDialog.setCancelable(false);
			okBtn.setOnClickListener(new AboutInstallListener(fragment, info, context));
			cancelBtn.setOnClickListener(new AboutInstallCancelListener(fragment, upgrade));
			fragment.downloadDialog.show();
		}
	}

	@Override
	public final void onFailure(String hashKey) {
		loadingDialog.dismiss();
		appHelper.showToast(getActivity(), getString(R.string.network_invalid), false);
	}

	@Override
	public final void onSuccess(String hashKey, Object response) {
		loadingDialog.dismiss();
		// The key is matched by suffix, so any request key ending in the store-update type name
		// counts as the update check. Other keys only dismiss the loading dialog.
		if (hashKey.endsWith(HashRequestType.HASH_STORE_UPDATE.toString())) {
			UpGrade upgrade = appHelper.parseUpgrade(response.toString());
			long versionCode = AppUtils.getVersionCode(rootView.getContext());
			// Only when isSecondLarger reports the server's code as the larger one is the dialog
			// offered. Every other outcome, whatever isSecondLarger does with equal codes, falls
			// to the no-new-version toast.
			if (appHelper.isSecondLarger(versionCode, upgrade.VersionCode)) {
				final Context context = rootView.getContext();
				// The intent for UpGradeActivity is built here but only passed to the OK listener
				// along with the parsed upgrade. Nothing in this method starts it.
				Intent intent = new Intent(context,UpGradeActivity.class);
				
				if (updateDialog == null || !updateDialog.isShowing()) {
					updateDialog = new Dialog(context, R.style.dialog);// 添加主题
					LinearLayout layout = (LinearLayout) LayoutInflater.from(
											context).inflate(R.layout.common_dialog,null);
					final TextView contentView = (TextView) layout.findViewById(R.id.dialog_content);
					contentView.setText(getString(R.string.soft_update_info));
					final TextView okBtn = (TextView) layout.findViewById(R.id.dialog_ok);
					final TextView cancelBtn = (TextView) layout.findViewById(R.id.dialog_cancel);
					updateDialog.setContentView(layout);
					updateDialog.setCancelable(false);
					okBtn.setOnClickListener(new AboutUpgradeClickListener(this, context, upgrade, intent));
					cancelBtn.setOnClickListener(new AboutDismissClickListener(this));
					updateDialog.show();
				}

			}else {
				appHelper.showToast(rootView.getContext(), getString(R.string.error_no_newVersion), false);
			}
		}
		
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.lin_check_versionCode:
			// The dialog is shown before the request is sent so that the matching onSuccess or
			// onFailure can dismiss it.
			loadingDialog.show();
			ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
			params.add(new BasicNameValuePair("clientId","2"));
			ApiClient.updateStore(rootView.getContext(),this,params);
			break;
		case R.id.lin_hlep:
			intent = new Intent(rootView.getContext(),MicroblogView.class);
			// Appending the current time in milliseconds gives each request a distinct query
			// string, which keeps caches from serving an earlier copy of the help page.
			intent.putExtra("url","http://www.appportal.example/phone_instruction.html?" + System.currentTimeMillis());
			intent.putExtra("title", getString(R.string.help_guide));
			
			startActivity(intent);
			break;
		case R.id.lin_banquan:
			intent = new Intent(rootView.getContext(),MicroblogView.class);
			intent.putExtra("url","http://www.appportal.example/copyright_statement.html");
			intent.putExtra("title", getString(R.string.copyright_statement));
			
			startActivity(intent);
			break;

		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The fragment object and its dialog fields survive configuration changes. onCreateView
		// still runs again and rebuilds the views and the loading dialog.
		setRetainInstance(true);
		rootView = inflater.inflate(R.layout.about_frgment, null);
		appHelper = AppUtils.getInstance();
		versionCodeText = (TextView) rootView.findViewById(R.id.tv_versioncode);
		checkVersionLayout = (LinearLayout) rootView.findViewById(R.id.lin_check_versionCode);
		helpLayout = (LinearLayout) rootView.findViewById(R.id.lin_hlep);
		copyrightLayout = (LinearLayout) rootView.findViewById(R.id.lin_banquan);
		
		checkVersionLayout.setOnClickListener(this);
		helpLayout.setOnClickListener(this);
		copyrightLayout.setOnClickListener(this);
		
		versionCodeText.setText(appHelper.getVersionText(rootView.getContext()));
		// This is created last, from the view's context. onClick and both callbacks assume it
		// already exists.
		loadingDialog = new LoadingDialog(rootView.getContext(),
				getString(R.string.loading));
		
		
		return rootView;
	}
		
}
