/*
 * Runs app downloads through xUtils HttpUtils and keeps their records both in a SQLite table
 * through DbUtils and in the in-memory downloadInfos list. A single instance is made on the first
 * getInstance call. init fills the list from stored paused rows. Start and resume calls launch
 * transfers with a DownloadCallBack that keeps the record current, while pause, cancel and remove
 * stop them. Database steps are skipped when DbUtils creation failed, and database errors are
 * printed rather than thrown.
 */
package com.elvitor.appmanager.download;

import android.content.Context;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.elvitor.appmanager.utils.AppUtils;
import com.elvitor.appmanager.utils.DownloadStatus;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Observable;

public final class DownloadManager extends Observable {
	private static DownloadManager instance = null;
	/**
	 * Tracked downloads: filled by init and startDownloadAndTrack, and shrunk by removeDownload
	 * and by DownloadCallBack on success.
	 */
	public List<DownloadInfo> downloadInfos;
	Context context;
	/**
	 * Applied to each new HttpUtils, which every start or resume call creates afresh.
	 */
	private int threadPoolSize = 2;
	DbUtils dbUtils;
	static AppUtils helper;

	private DownloadManager(Context context) {
		this.context = context;
		try {
			dbUtils = DbUtils.create(this.context);

		} catch (Exception e) {
			// A null dbUtils turns every later save, update and query into a no-op.
			dbUtils = null;

		}
		downloadInfos = new ArrayList<DownloadInfo>();
	}

	public static DownloadManager getInstance(Context context) {
		// Only the first call's context is kept and later contexts are ignored, though helper is
		// fetched again on every call.
		if (instance == null)
			instance = new DownloadManager(context);
		helper = AppUtils.getInstance();
		return instance;
	}

	public final DownloadInfo findByPackname(String packname) {
		// Stays null when the table can't be read, and findPackname then returns null.
		List<DownloadInfo> appsInfo = null;
		try {
			if (dbUtils != null) {
				appsInfo = dbUtils.findAll(Selector.from(DownloadInfo.class));
			}
		} catch (Exception e) {
			e.printStackTrace();
			appsInfo = null;
		}
		return findPackname(appsInfo, packname);
	}

	public final DownloadInfo findByAppId(String appid) {
		// Scans tracked entries in order and returns the first whose app id equals the argument,
		// or null when none does. Every tracked entry needs a non-null app id, because equals is
		// called on it.
		Iterator<DownloadInfo> iterator = downloadInfos.iterator();

		DownloadInfo downloadInfo;
		do {
			if (!iterator.hasNext()) {
				downloadInfo = null;
				break;
			}

			downloadInfo = iterator.next();
		} while (!downloadInfo.getAppid().equals(appid));

		return downloadInfo;
	}

	// Returns the last stored entry with the given package name
	private DownloadInfo findPackname(List<DownloadInfo> appsInfo,
			String packName) {
		DownloadInfo app = null;
		if (appsInfo != null && appsInfo.size() > 0) {
			for (DownloadInfo apk : appsInfo) {
				if (apk.getPackname().equals(packName)) {
					app = apk;
				}
			}
		}
		return app;
	}

	public final void pauseAll() {
		if (downloadInfos == null || downloadInfos.size() <= 0)
			return;
		for (DownloadInfo downloadInfo : downloadInfos) {
			HttpHandler<File> handler = downloadInfo.getHandler();
			// A live handler is cancelled and reports back through its callback. With no handler,
			// or one already cancelled, the record's state is set directly.
			if (handler != null && !handler.isCancelled())
				handler.cancel();
			else
				downloadInfo.setState(HttpHandler.State.CANCELLED);
			// Every entry is marked paused so that init picks it up again later.
			downloadInfo.setAppstatus(DownloadStatus.STATUS_PAUSE.ordinal());
		}
		try {
			// A single batch write stores the pause status of every tracked entry.
			if (dbUtils != null)
				dbUtils.saveOrUpdateAll(downloadInfos);
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
	}

	public final void addFromMap(HashMap<String, Object> map) {
		// Builds a record from a map in which every key read here must be present, since toString
		// is called on each value. app_version must parse as a long; for example, "12" gives 12.
		// The record is only stored, not tracked or started.
		DownloadInfo downloadInfo = new DownloadInfo();
		downloadInfo
				.setDownloadUrl(map.get("app_downurl")
						.toString());
		downloadInfo.setAutoRename(false);
		downloadInfo.setAutoResume(true);
		downloadInfo.setFileName(map.get("app_name")
				.toString());
		downloadInfo
				.setFileSavePath((map.get("app_downtarget"))
						.toString());
		downloadInfo.setAppid(map.get("app_id").toString());
		downloadInfo.setPackname(map.get("packageName")
				.toString());
		downloadInfo.setAppversion(Long.parseLong(map
				.get("app_version").toString()));
		downloadInfo.setAppVersionText(map
				.get("app_version_text").toString());
		downloadInfo.setAppstatus(DownloadStatus.STATUS_NORMAL.ordinal());
		try {
			// saveBindingId writes the generated row id back into the record.
			if (dbUtils != null)
				dbUtils.saveBindingId(downloadInfo);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public final void updateInfo(DownloadInfo downloadinfo) {
		try {
			// update rewrites an existing row, whereas saveInfo uses saveOrUpdate and also inserts
			// a missing one.
			if (dbUtils != null)
				dbUtils.update(downloadinfo);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public final void saveInfo(DownloadInfo downloadinfo) {
		try {
			if (dbUtils != null)
				dbUtils.saveOrUpdate(downloadinfo);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Appends stored rows whose status is the pause ordinal; it does not clear the list first.
	 */
	public final void init() {
		try {
			List<DownloadInfo> appsInfo = null;
			if (dbUtils != null) {
				appsInfo = dbUtils.findAll(Selector.from(DownloadInfo.class));
			}

			if (appsInfo != null) {
				for (DownloadInfo apk : appsInfo) {
					if (apk.getAppstatus() == DownloadStatus.STATUS_PAUSE
							.ordinal()) {
						downloadInfos.add(apk);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
	}

	public final void startDownload(DownloadInfo downloadInfo,
			RequestCallBack<File> requestCallBack) {
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.configRequestThreadPoolSize(threadPoolSize);
		DownloadCallBack downloadCallBack = new DownloadCallBack(this,
				downloadInfo, requestCallBack);
		// The third argument, autoResume, is always true here, while autoRename comes from the
		// record. The record is saved but not added to downloadInfos, so onSuccess removes it only
		// if it was already tracked.
		HttpHandler<File> handler = httpUtils.download(
				downloadInfo.getDownloadUrl(), downloadInfo.getFileSavePath(),
				true, downloadInfo.isAutoRename(), downloadCallBack);
		downloadInfo.setHandler(handler);
		downloadInfo.setState(handler.getState());
		downloadInfo.setAppstatus(DownloadStatus.STATUS_DOWNLOADING.ordinal());

		try {
			if (dbUtils != null)
				dbUtils.saveOrUpdate(downloadInfo);
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
	}

	public final void startDownloadAndTrack(DownloadInfo downloadInfo) {
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.configRequestThreadPoolSize(threadPoolSize);
		DownloadCallBack downloadCallBack = new DownloadCallBack(this,
				downloadInfo, null);
		// Uses autoResume true and autoRename false. Unlike startDownload, this does not set
		// appstatus but does add the record to the tracked list.
		HttpHandler<File> handler = httpUtils.download(
				downloadInfo.getDownloadUrl(), downloadInfo.getFileSavePath(),
				true, false, downloadCallBack);
		downloadInfo.setHandler(handler);
		downloadInfo.setState(handler.getState());
		downloadInfos.add(downloadInfo);

		try {
			if (dbUtils != null)
				dbUtils.saveOrUpdate(downloadInfo);
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
	}

	public final void resumeDownload(DownloadInfo downloadInfo,
			RequestCallBack<File> requestCallBack) {
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.configRequestThreadPoolSize(threadPoolSize);
		DownloadCallBack downloadCallBack = new DownloadCallBack(this,
				downloadInfo, requestCallBack);
		HttpHandler<File> handler = httpUtils.download(
				downloadInfo.getDownloadUrl(), downloadInfo.getFileSavePath(),
				downloadInfo.isAutoResume(), false, downloadCallBack);
		downloadInfo.setHandler(handler);
		downloadInfo.setState(handler.getState());
		downloadInfo.setAppstatus(DownloadStatus.STATUS_NORMAL.ordinal());
		try {
			if (dbUtils != null)
				dbUtils.saveOrUpdate(downloadInfo);
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
	}

	public final void cancelDownload(DownloadInfo downloadInfo) {
		HttpHandler<File> handler = downloadInfo.getHandler();
		// appstatus is not set here; a live handler's onCancelled callback sets it to pause.
		if (handler != null && !handler.isCancelled())
			handler.cancel();
		else
			downloadInfo.setState(HttpHandler.State.CANCELLED);
		try {
			if (dbUtils != null)
				dbUtils.saveOrUpdate(downloadInfo);
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
	}

	/**
	 * Stops the entry's transfer if it runs and stops tracking it.
	 */
	public final void removeDownload(DownloadInfo downloadInfo) {
		HttpHandler<File> handler = downloadInfo.getHandler();
		if (handler != null && !handler.isCancelled())
			handler.cancel();
		// Removal uses DownloadInfo.equals, so the first tracked entry with the same id is
		// removed; nothing is written to the database.
		downloadInfos.remove(downloadInfo);
	}

	public final void updateAndNotify(DownloadInfo downloadInfo) {
		try {
			if (dbUtils != null) {
				this.dbUtils.update(downloadInfo);
				// Observers are notified only when the database exists and the update succeeded,
				// and they receive the record as the argument.
				setChanged();
				notifyObservers(downloadInfo);
			}
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
	}

}
