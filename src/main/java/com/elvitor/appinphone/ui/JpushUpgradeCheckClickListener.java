/*
 * Button handler that asks the server for a store update. It shows the loading dialog, then calls
 * ApiClient.updateStore with a single clientId parameter of "2", passing the activity as both of
 * the first two arguments.
 */
package com.elvitor.appinphone.ui;

import android.view.View;

import com.elvitor.appmanager.network.ApiClient;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;

final class JpushUpgradeCheckClickListener implements View.OnClickListener {
	final JpushUpgradeActivity activity;
	JpushUpgradeCheckClickListener(JpushUpgradeActivity activity) {
		this.activity=activity;
	}
	@Override
	public final void onClick(View v) {
		activity.loadingDialog.show();
		ArrayList<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("clientId", "2"));
		ApiClient.updateStore(activity, activity, nameValuePairs);
	}
}
