/*
 * Lists installed user apps for which the server offers a higher version code, and shows an
 * empty-state layout when there are none. checkAndLoadUpdates shows a loading dialog and posts
 * UpdateAppListRunnable after one second. The response arrives in onSuccess or onFailure, where
 * onSuccess stores the parsed serverApps and calls refreshUpdateList. The fragment also observes
 * the DownloadManager, and a broadcast receiver is registered for refresh and download-status
 * actions. Both are attached in onCreateView and removed in onDestroyView, so the list is rebuilt
 * on download changes only while the view exists.
 */
package com.elvitor.appinphone.ui;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.lidroid.xutils.DbUtils;
import com.elvitor.appinphone.kdle.R;
import com.elvitor.appinphone.widget.UpdateListAdapter;
import com.elvitor.appmanager.beans.AppInfo;
import com.elvitor.appmanager.beans.m_app;
import com.elvitor.appmanager.download.DownloadInfo;
import com.elvitor.appmanager.download.DownloadManager;
import com.elvitor.appmanager.download.DownloadService;
import com.elvitor.appmanager.network.JsonBodyParser;
import com.elvitor.appmanager.network.ResponseCallback;
import com.elvitor.appmanager.utils.AppSotreApp;
import com.elvitor.appmanager.utils.AppUtils;
import com.elvitor.appmanager.utils.DownloadAction;
import com.elvitor.appmanager.utils.DownloadStatus;
import com.elvitor.appmanager.utils.LoadingDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

/** 更新数据   Fragment */
public class UpdateData_Fragment extends Fragment implements ResponseCallback,
		Observer {
	private View rootView;
	/**
	 * Stays null when DbUtils.create throws, and every database write below checks for that first.
	 */
	private DbUtils dbUtils;
	AppUtils appUtils;
	UpdateListAdapter adapter;
	LoadingDialog loadingDialog;
	ListView listView;
	LinearLayout emptyLayout;
	DownloadManager downloadManager;
	/** 服务器端的 */
	List<m_app> serverApps = new ArrayList<m_app>();
	/** 可以更新的 */
	List<m_app> updatableApps = new ArrayList<m_app>();

	List<m_app> cachedApps = null;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// With the instance retained, field lists such as serverApps survive activity recreation,
		// while the view and listeners are built again each time.
		this.setRetainInstance(true);
		rootView = inflater.inflate(R.layout.update_fragment, null);
		appUtils = AppUtils.getInstance();
		try {
			dbUtils = DbUtils.create(getActivity());
		} catch (Exception e) {
			dbUtils = null;
		}
		this.downloadManager = DownloadService.getDownloadManager(rootView.getContext());
		// Every download change calls update(), which rebuilds the list, while the view lives;
		// onDestroyView removes the observer again.
		downloadManager.addObserver(this);// 增加观察者
		this.loadingDialog = new LoadingDialog(rootView.getContext(), getString(R.string.loading));
		emptyLayout = (LinearLayout) rootView.findViewById(R.id.lin_no_data);
		listView = (ListView) rootView.findViewById(R.id.lv_update);
		adapter = new UpdateListAdapter(rootView.getContext(), updatableApps);
		listView.setAdapter(adapter);
		// 注册广播接收者
		IntentFilter refreshFilter = new IntentFilter();
		refreshFilter.addAction("refresh_update_frament");
		refreshFilter.addAction(DownloadAction.CHANGE_UPDATE_DOWNLOAD_STATUS
				.toString());// 状态
		// Each registration here is matched by the unregister in onDestroyView, so repeated view
		// creation does not stack receivers.
		getActivity().registerReceiver(refreshReceiver, refreshFilter);
		return rootView;
	}

	@Override
	public void onDestroyView() {
		downloadManager.deleteObserver(this);
		// refreshReceiver is assigned at construction and never reset, so this branch always
		// unregisters.
		if (this.refreshReceiver != null)
			getActivity().unregisterReceiver(refreshReceiver);
		super.onDestroyView();
	}

	/**
	 * UpdateReceiver gets this fragment, so received broadcasts can reach its methods.
	 */
	private BroadcastReceiver refreshReceiver = new UpdateReceiver(this);

	/**
	 * 重新刷新设备上的应用程序并且判断是否需要更新
	 * **/
	public final void refreshUpdateList() {
		AppUtils.getInstance();
		// Reads installed user apps on every call, so the result reflects installs or removals
		// since the last refresh.
		List<AppInfo> phoneApps = AppUtils.getInstalledUserApps(rootView.getContext());
		// 可更新
        if (serverApps.size() > 0) {
        	this.updatableApps.clear();
        	
			for (AppInfo appInfo : phoneApps) {
				String packName = appInfo.packageName;
				DownloadInfo info = downloadManager.findByPackname(packName);
				// Installed packages with no download record are never offered, even if the server
				// lists them.
				if (info != null&& serverApps != null) {
					for (m_app app : serverApps) {
						
						// An app is listed only when the server code is strictly greater than the
						// recorded one, e.g. 12 against 11. A package missing from storeApps
						// is never listed, and a duplicate entry there adds it twice.
						if (app.PackageName.equals(info.getPackname())
								&& app.AppVersionCode > info.getAppversion()) {
							//Check the store's app list.
							for (m_app storeApp : AppSotreApp.getInstance().storeApps) {
								if(storeApp.PackageName.equals(app.PackageName)){
									updatableApps.add(app);
									try {
										//根据状态，改变下载存储信息的状态
										if (info.getAppstatus() == DownloadStatus.STATUS_INSTALLED
												.ordinal()) {
											AppUtils.deleteFile(info.getFileSavePath());
											info.setAppstatus(DownloadStatus.STATUS_UPDATE
													.ordinal());
											if (dbUtils != null)
												dbUtils.saveOrUpdate(info);// 更新数据库
										}
										// A record marked downloaded whose file was removed falls
										// back to STATUS_UPDATE, so the adapter does not treat a
										// missing apk as ready.
										if (info.getAppstatus() == DownloadStatus.STATUS_DOWNLOADED
												.ordinal()
												&& !AppUtils.fileExists(info
														.getFileSavePath())) {
											info.setAppstatus(DownloadStatus.STATUS_UPDATE
													.ordinal());
											if (dbUtils != null)
												dbUtils.saveOrUpdate(info);// 更新数据库
										}
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							}
						}
					}
				}
			}

			if (updatableApps.size() > 0) {
				listView.setVisibility(ListView.VISIBLE);
				emptyLayout.setVisibility(LinearLayout.INVISIBLE);
				// A fresh adapter is built around updatableApps on each refresh instead of
				// notifying the old one.
				if (adapter != null) {
					adapter = null;
					listView.removeAllViewsInLayout();
					listView.invalidate();
					adapter = new UpdateListAdapter(rootView.getContext(), updatableApps);
					listView.setAdapter(adapter);
				} else {
					adapter = new UpdateListAdapter(rootView.getContext(), updatableApps);
					listView.setAdapter(adapter);
				}
			} else {
				// 手机已安装的应用中没有可以更新的应用
				listView.setVisibility(ListView.INVISIBLE);
				emptyLayout.setVisibility(LinearLayout.VISIBLE);
			}
        } else {
			listView.setVisibility(ListView.INVISIBLE);
			emptyLayout.setVisibility(LinearLayout.VISIBLE);
        }
	}

	/** 响应回调 */
	@Override
	public final void onFailure(String requestType) {
		loadingDialog.dismiss();
		listView.setVisibility(ListView.INVISIBLE);
		emptyLayout.setVisibility(LinearLayout.VISIBLE);
	}

	@Override
	public final void onSuccess(String requestType, Object response) {
		loadingDialog.dismiss();
		try {
			// Any parse failure, including a null response reaching toString, lands in the catch
			// below.
			serverApps = new JsonBodyParser<m_app>(m_app.class)
					.fromJsonArray(response.toString());
		} catch (Exception e) {
			// Clearing after a failure leaves serverApps empty, so refreshUpdateList shows the
			// empty layout.
			serverApps.clear();
		}
		refreshUpdateList();
	}

	/** 检查手机中可更新 */
	public final void checkAndLoadUpdates() {
		// 没有网络
		if (AppUtils.getNetworkType(this.getActivity()) == 0) {
			AppUtils.showToast(getActivity(),
					getString(R.string.no_valid_network), false);
		} else {
			loadingDialog.show();
			// The Handler is built on the calling thread, which receives the Runnable after 1000
			// ms.
			new Handler().postDelayed(new UpdateAppListRunnable(this), 1000);
		}
	}

	@Override
	public void update(Observable observable, Object data) {
		// Assumes every notification from the DownloadManager passes a DownloadInfo as data.
		DownloadInfo info = (DownloadInfo) data;
		if (updatableApps.size() > 0) {
			for (m_app app : updatableApps) {
				if (info.getPackname().equals(app.PackageName)) {
					// For a package in the update list, the server's version code and text are
					// copied onto the record and saved before the list is rebuilt.
					info.setAppversion(app.AppVersionCode);
					info.setAppVersionText(app.AppVersionCodeText);
					downloadManager.saveInfo(info);
				}
			}
		}
		refreshUpdateList();
	}
}
