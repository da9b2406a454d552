/*
 * Collects the installed user apps that the download manager has records for and asks the server
 * for their updates. Package names of installed apps are matched to DownloadInfo records, and
 * their app ids are joined into one string. ApiClient.checkAppUpdate receives that string as the
 * appIdStr parameter, with the fragment as the second argument.
 */
package com.elvitor.appinphone.ui;

import android.view.View;

import com.elvitor.appmanager.network.ApiClient;
import com.elvitor.appmanager.beans.AppInfo;
import com.elvitor.appmanager.download.DownloadInfo;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

final class UpdateAppListRunnable implements Runnable {
	
	final UpdateData_Fragment fragment;
	
	UpdateAppListRunnable(UpdateData_Fragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void run() {
		String appIds = "";
		List<AppInfo> localApps = fragment.appUtils.getInstalledUserApps(fragment.getActivity());
		for (AppInfo appInfo : localApps) {
			DownloadInfo downloadInfo = fragment.downloadManager.findByPackname(appInfo.packageName);
			// Apps without a download record are skipped. For example, ids 12 and 40 give "12,40,"
			// with a trailing comma.
			if (null != downloadInfo)
				appIds += downloadInfo.getAppid() + ",";
		}

		// An empty id string means no installed app has a record, so the loading dialog closes and
		// the empty layout replaces the list; no request is sent.
		if(appIds.equals("")){
			fragment.loadingDialog.dismiss();
			fragment.emptyLayout.setVisibility(View.VISIBLE);
			fragment.listView.setVisibility(View.GONE);
		}else{
			List<NameValuePair> parameter = new ArrayList<NameValuePair>();
			parameter.add(new BasicNameValuePair("appIdStr", appIds));
			ApiClient.checkAppUpdate(fragment.getActivity(), fragment, parameter);
		}
	}
}
