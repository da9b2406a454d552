package com.elvitor.appmanager.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.elvitor.appinphone.ui.JpushUpgradeActivity;
import com.elvitor.appmanager.download.DownloadInfo;
import com.elvitor.appmanager.download.DownloadManager;
import com.elvitor.appmanager.download.DownloadService;
import com.elvitor.appmanager.network.ApiClient;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

/**
 * Package added / replaced / removed: updates the stored download of that package and tells the
 * download observers and the update list. Also registers the push tag (changeTag), and a push
 * message opens the upgrade offer (JpushUpgradeActivity).
 */
public class BrocastReceiver extends BroadcastReceiver {

	Context context;
	final Handler handler = new AliasTagHandler(this);
	final TagAliasCallback tagAliasCallback = new TagAliasResultCallback(this);

	@Override
	public void onReceive(Context context, Intent intent) {
		this.context = context;
		String action = intent.getAction();
		if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(action)) {
			context.startActivity(new Intent(context, JpushUpgradeActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
			return;
		}
		// HDMI broadcasts carry no package; an update sends REMOVED and ADDED before REPLACED,
		// only REPLACED is handled then.
		if (intent.getData() == null || (intent.getBooleanExtra(Intent.EXTRA_REPLACING, false)
				&& !Intent.ACTION_PACKAGE_REPLACED.equals(action)))
			return;
		DownloadManager manager = DownloadService.getDownloadManager(context);
		DownloadInfo info = manager.findByPackname(intent.getData().getSchemeSpecificPart());
		if (info == null)
			return;
		if (Intent.ACTION_PACKAGE_REMOVED.equals(action)) {
			// Back to what the file on disk allows: install it again or download it again.
			info.setAppstatus(AppUtils.fileExists(info.getFileSavePath()) ? DownloadStatus.STATUS_DOWNLOADED
					.ordinal() : DownloadStatus.STATUS_NORMAL.ordinal());
		} else {
			info.setAppstatus(DownloadStatus.STATUS_INSTALLED.ordinal());
			ApiClient.checkInstall(context, info.getAppid());
			if (PrefsUtil.getBoolean("set_delect_apk", context, false))
				AppUtils.deleteFile(info.getFileSavePath());
		}
		manager.updateAndNotify(info);
		context.sendBroadcast(new Intent("refresh_update_frament"));
	}

	public void changeTag(String tag, int n, Context ctx) {
		this.context = ctx.getApplicationContext();
		ctx.getSharedPreferences("com.elvitor.appstroe", Context.MODE_PRIVATE).edit()
				.putString("tuisongTag", tag).commit();
		Set<String> tags = new HashSet<String>();
		tags.add(tag);
		handler.sendMessage(handler.obtainMessage(1002, tags));
	}
}
