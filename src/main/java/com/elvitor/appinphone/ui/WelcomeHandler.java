/*
 * Drives the start-up screen through message codes sent to WelcomeActivity's handler. 259 checks
 * for a companion app: if it is installed, 258 is sent and store data is requested; if not,
 * InstallSomeAppActivity opens. 257 loads home data. 256 opens IndexActivity with any cached home
 * data and finishes this screen. 260 handles a missing network.
 */
package com.elvitor.appinphone.ui;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.elvitor.appinphone.kdle.R;
import com.elvitor.appmanager.network.ApiClient;
import com.elvitor.appmanager.download.DownloadInfo;
import com.elvitor.appmanager.utils.DownloadStatus;
import com.elvitor.appmanager.utils.IntentExtraType;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

final class WelcomeHandler extends Handler {
	
	final WelcomeActivity activity;
	
	WelcomeHandler(WelcomeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message message) {
		switch (message.what) {
		case 256:
			Intent intent = new Intent(activity.getApplicationContext(), IndexActivity.class);
			// When dataCache is null, IndexActivity starts with no home-data extra.
			if (null != activity.dataCache) {
				intent.putExtra(IntentExtraType.INTENT_HOME_DATA.toString(),	activity.dataCache);
			}
			
			activity.startActivity(intent);
			activity.finish();
			
			break;
		case 257:
			// The isFinishing check on 257 and 258 means a message that arrives after the screen
			// began closing starts no new load or request.
			if (!activity.isFinishing()) {
				activity.loadHomeData();
			}
			
			break;
		case 258:
			if (!activity.isFinishing()) {
				List<NameValuePair> parameter = new ArrayList<NameValuePair>();
				parameter.add(new BasicNameValuePair("clientId", "2"));
				ApiClient.updateStore(activity, activity, parameter);
			}
			
			break;
		case 259:
			if (activity.isCompanionAppInstalled()) {
				activity.handler.sendEmptyMessage(258);
			} else {
				Intent installIntent = new Intent(activity, InstallSomeAppActivity.class);
				// The extra from=1 is added only when this package is marked downloaded and its
				// saved file still exists; otherwise InstallSomeAppActivity gets no from extra.
				DownloadInfo info = activity.downloadManager.findByPackname("com.shanghaigm.android.mycadillac");
				if (null != info
					&& info.getAppstatus() == DownloadStatus.STATUS_DOWNLOADED.ordinal()
					&& activity.appUtils.fileExists(info.getFileSavePath())) {
					installIntent.putExtra("from", 1);
				}
				
				activity.startActivity(installIntent);
			}
			
			break;
		case 260:
			if (activity.isCompanionAppInstalled()) {
				activity.appUtils.showToast(activity.getApplicationContext(), activity.getString(R.string.no_valid_network), true);
				// With the companion app present the user continues offline: an S_CarId of -1
				// leads to CarSelectAcitivity, and any other value leads to IndexActivity. Without
				// the app a different message is shown and the screen just closes.
				if (activity.storeEntity.S_CarId == -1) {
					activity.startActivity(new Intent(activity.getApplicationContext(), CarSelectAcitivity.class));
					activity.finish();
				} else {
					activity.startActivity(new Intent(activity.getApplicationContext(), IndexActivity.class));
					activity.finish();
				}
			} else {
				activity.appUtils.showToast(activity.getApplicationContext(), activity.getString(R.string.no_valid_network1), true);
				activity.finish();
			}
			break;
		default:
			break;
		}
	}
}
