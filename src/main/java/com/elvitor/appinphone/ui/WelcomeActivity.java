/*
 * Splash screen that plays a logo animation and runs first-launch setup, then sends a delayed
 * handler message: 260 after 2000 ms without a network, 259 after 3000 ms with one. WelcomeHandler
 * consumes these messages. The two response callbacks either store home data and send 256, or
 * parse the store upgrade info and either show the update dialog or send 257. Failure shows a
 * toast and leaves for car selection or the index screen. The update and install dialogs attach
 * listener classes that receive this activity, so those listeners drive the next step.
 */
package com.elvitor.appinphone.ui;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.elvitor.appinphone.kdle.R;
import com.elvitor.appinphone.widget.BaseActivity;
import com.elvitor.appmanager.beans.AppInfo;
import com.elvitor.appmanager.beans.StoreEntity;
import com.elvitor.appmanager.beans.UpGrade;
import com.elvitor.appmanager.download.DownloadInfo;
import com.elvitor.appmanager.download.DownloadManager;
import com.elvitor.appmanager.download.DownloadService;
import com.elvitor.appmanager.network.ApiClient;
import com.elvitor.appmanager.network.ResponseCallback;
import com.elvitor.appmanager.utils.AppStoreManager;
import com.elvitor.appmanager.utils.AppUtils;
import com.elvitor.appmanager.utils.HashRequestType;
import com.elvitor.appmanager.utils.PrefsUtil;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.message.BasicNameValuePair;

public class WelcomeActivity extends BaseActivity implements ResponseCallback {
	/**
	 * When true, every resume sends message 257 to the handler.
	 */
	boolean resumeFlag = false;
	DownloadManager downloadManager = null;
	UpGrade upgradeInfo = null;
	/**
	 * Created lazily on the first home-data success and keyed by HASH_HOME_DATA's string.
	 */
	HashMap<String, Object> dataCache;
	StoreEntity storeEntity = null;
	AppUtils appUtils;
	//应用启动动画
	private ImageView logoImage;
	private AnimationDrawable logoAnimation;
	//升级对话框
	Dialog updateDialog,downloadDialog;
	@SuppressLint("HandlerLeak")
	Handler handler = new WelcomeHandler(this);

	//更新应用的逻辑流程
	private void showUpdateDialog(final Context context) {
		final Intent intent = new Intent(context, UpGradeActivity.class);
		// A dialog that is already showing is kept, so repeated upgrade responses do not stack
		// prompts.
		if (updateDialog == null || !updateDialog.isShowing()) {
			updateDialog = new Dialog(context, R.style.dialog);
			LinearLayout view = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.common_dialog, null);
			((TextView) view.findViewById(R.id.dialog_content)).setText(getString(R.string.soft_update_info));
			TextView ok = (TextView) view.findViewById(R.id.dialog_ok);
			TextView cancel = (TextView) view.findViewById(R.id.dialog_cancel);
			//显示升级信息
			updateDialog.setContentView(view);
			// With the dialog not cancelable, back cannot dismiss it, and the flow continues only
			// through the ok or cancel listener.
			updateDialog.setCancelable(false);
			ok.setOnClickListener(new WelcomeUpdateListener(WelcomeActivity.this, context, intent));
			cancel.setOnClickListener(new WelcomeUpdateCancelListener(WelcomeActivity.this));

			updateDialog.show();
		}
	}

	//下载完成后的安装提示
	void showDownloadSuccessDialog(Context context, DownloadInfo info) {
		// Uses the same guard as the update dialog, so only one install prompt shows at a time.
		if (downloadDialog == null || !downloadDialog.isShowing()) {
			downloadDialog = new Dialog(context, R.style.dialog);
			LinearLayout view = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.common_dialog, null);
			((TextView) view.findViewById(R.id.dialog_content)).setText(getString(R.string.str_download_apk_success));
			TextView ok = (TextView) view.findViewById(R.id.dialog_ok);
			TextView cancel = (TextView) view.findViewById(R.id.dialog_cancel);
			downloadDialog.setContentView(view);
			downloadDialog.setCancelable(false);
			ok.setOnClickListener(new WelcomeInstallListener(WelcomeActivity.this, info, context));
			cancel.setOnClickListener(new WelcomeInstallCancelListener(WelcomeActivity.this));

			downloadDialog.show();
		}
	}

	//检查手机上是否安装了指定的应用
	boolean isCompanionAppInstalled() {
		// Scans the whole installed user app list on each call and stops at the first match on the
		// fixed package name.
		for (AppInfo appInfo : AppUtils.getInstalledUserApps(this)) {
			if (appInfo.packageName.equals("com.shanghaigm.android.mycadillac")) {
				return true;
			}
		}
		return false;
	}

	//未登录且未选择车型时先进入车型选择，否则请求首页数据
	void loadHomeData() {
		// Only a user with no user id and an S_CarId of -1 goes to car selection. Every other case
		// requests the first page of 20 items for the stored car id.
		if (storeEntity.S_UserId == null) {
			if (storeEntity.S_CarId == -1) {
				startActivity(new Intent(getApplicationContext(), CarSelectAcitivity.class));
				finish();
			} else {
				ArrayList params = new ArrayList();
				params.add(new BasicNameValuePair("carTypeId", String.valueOf(storeEntity.S_CarId)));
				params.add(new BasicNameValuePair("appClientTypeId", "2"));
				params.add(new BasicNameValuePair("index", "1"));
				params.add(new BasicNameValuePair("size", "20"));
				ApiClient.loadHomeData(this, this, params);
			}
		} else {
			ArrayList params = new ArrayList();
			params.add(new BasicNameValuePair("carTypeId", String.valueOf(storeEntity.S_CarId)));
			params.add(new BasicNameValuePair("appClientTypeId", "2"));
			params.add(new BasicNameValuePair("index", "1"));
			params.add(new BasicNameValuePair("size", "20"));
			ApiClient.loadHomeData(this, this, params);
		}
	}

	@Override
	public final void onFailure(String requestType) {
		AppUtils.showToast(getApplicationContext(),getString( R.string.network_invalid),true);
		// A failed request routes on the car id alone: -1 goes to car selection and any other
		// value goes to the index screen.
		if (storeEntity.S_CarId == -1) {
			startActivity(new Intent(getApplicationContext(), CarSelectAcitivity.class));
			this.finish();
		} else {
			startActivity(new Intent(getApplicationContext(), IndexActivity.class));
			this.finish();
		}
	}
	
	@Override
	public final void onSuccess(String requestType, Object response) {
		//处理首页的获取的信息
		if (requestType.endsWith(HashRequestType.HASH_HOME_DATA.toString())) {
			if (dataCache == null)
				dataCache = new HashMap<String, Object>();
			dataCache.put(HashRequestType.HASH_HOME_DATA.toString(), response);
			// The handler reads the cached response from dataCache after getting 256, so the put
			// must come first.
			handler.sendEmptyMessage(256);
		}
		// 处理 版本升级
		else if (requestType.endsWith(HashRequestType.HASH_STORE_UPDATE.toString())) {
			// upgradeInfo is read by the later version check, and it stays on the activity for the
			// listeners built with it.
			upgradeInfo = AppUtils.parseUpgrade(response.toString());
			// A pendingUpdate of 1 shows the dialog without comparing versions, then resets it, so the
			// forced prompt happens once.
			if (appUtils.pendingUpdate == 1) {
				showUpdateDialog(WelcomeActivity.this);// 弹出更新
				appUtils.pendingUpdate = 0;
			} else {
				// Without a forced prompt, the dialog appears only when isSecondLarger, given the
				// installed code and the server VersionCode, returns true; otherwise message 257
				// is sent.
				if (AppUtils.isSecondLarger(AppUtils.getVersionCode(this),upgradeInfo.VersionCode)) {
					showUpdateDialog(WelcomeActivity.this);// 弹出更新
				} else {
					handler.sendEmptyMessage(257);
				}
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.logo_activity);
		//logo 动画
		logoImage = (ImageView) findViewById(R.id.img_animation);
		logoImage.setBackgroundResource(R.anim.role_animation_drawable);
		logoAnimation = (AnimationDrawable) logoImage.getBackground();
		
		appUtils = AppUtils.getInstance();
		this.storeEntity = AppStoreManager.findStoreEntity();
		this.downloadManager = DownloadService.getDownloadManager(WelcomeActivity.this);
		// 如果是首次运行
		if (!PrefsUtil.getBooleanOrFalse("isFirst_startApp", getApplicationContext())) {
			// 首次启动时将开启允许安装，允许流量，删除已安装APK
			PrefsUtil.putBoolean("isFirst_startApp", true, getApplicationContext());
			PrefsUtil.putBoolean("set_install", true, getApplicationContext());
			PrefsUtil.putBoolean("set_flow", true, getApplicationContext());
			PrefsUtil.putBoolean("set_delect_apk", true, getApplicationContext());
			PrefsUtil.putBoolean("set_msg_tone", true, getApplicationContext());
			PrefsUtil.putBoolean("set_push_msg", true, getApplicationContext());
			//清除原有目录并重新写入资源文件
			AppUtils.getInstance();
			String path = AppUtils.getStorageDir(getApplicationContext());
			// The folder under the storage directory is deleted and then re-created by copying the
			// asset file into it.
			String fullDir = path + "/com.appStore/";
			appUtils.deleteDirectory(fullDir);
			AppUtils.copyAssetToFile( fullDir+"kaidilake.txt", getApplicationContext());
		}

		// The delay differs by connectivity: 2000 ms with no network and 3000 ms with one, each
		// with its own message code.
		if (!AppUtils.isNetworkConnected(getApplicationContext()))
			handler.sendEmptyMessageDelayed(260,  2000);
		else {
			handler.sendEmptyMessageDelayed(259, 3000);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		//停用动画
		logoImage.clearAnimation();
	}

	@Override
	protected void onPause() {
		super.onPause();
		try {
			// Any exception from the push SDK is swallowed, so the lifecycle call still completes.
			JPushInterface.onPause(this);
		} catch (Exception ex) {
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (resumeFlag) handler.sendEmptyMessage(257);

		try {
			JPushInterface.onResume(this);
		} catch (Exception ex) {
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// The frame animation starts only once the window has focus and stops when focus is lost,
		// so it does not run while the screen is hidden.
		if (hasFocus) {
			logoAnimation.start();
		} else {
			logoAnimation.stop();
		}
	}
}
