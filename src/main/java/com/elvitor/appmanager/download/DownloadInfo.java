/*
 * Holds one app download as a row stored by xUtils DbUtils. The row keeps what to fetch and where
 * to save it, app identity fields, progress, and the status fields that DownloadCallBack and
 * DownloadManager rewrite on each event. The live HttpHandler is kept in memory only, while its
 * last state is copied into a stored field. equals and hashCode depend on the database id alone,
 * so list operations such as List.remove match records by id, not by content.
 */
package com.elvitor.appmanager.download;

import com.lidroid.xutils.db.annotation.Transient;
import com.lidroid.xutils.http.HttpHandler;

import java.io.File;

public class DownloadInfo {

	/**
	 * Holds a DownloadStatus ordinal rather than the enum, so the meaning of stored rows depends
	 * on that enum's order.
	 */
	private int appstatus;
	/**
	 * Copy of the handler's state as of the last callback or manager call, kept after the handler
	 * itself is gone.
	 */
	private HttpHandler.State state;
	private String downloadUrl;
	private String downloadpicUrl;
	private String fileName;
	private String fileSavePath;
	private String appid;
	private String packname;
	private long appversion;
	private String appVersionText;
	private int marketID;
	private int CarStyle;
	/**
	 * Last current value reported by onLoading, read against fileLength.
	 */
	private long progress;
	/**
	 * Set from onLoading's total. On success progress is set to this, i.e. 100%.
	 */
	private long fileLength;
	private boolean autoResume;
	private boolean autoRename;

	/**
	 * The Transient annotation keeps this out of the table, so a record loaded by init or
	 * findByPackname has a null handler until a start or resume method sets one.
	 */
	@Transient
	private HttpHandler<File> handler;

	public String getAppVersionText() {
		return appVersionText;
	}

	public String getAppid() {
		return appid;
	}

	public int getAppstatus() {
		return appstatus;
	}

	public long getAppversion() {
		return appversion;
	}

	public int getCarStyle() {
		return CarStyle;
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}

	public String getDownloadpicUrl() {
		return downloadpicUrl;
	}

	public long getFileLength() {
		return fileLength;
	}

	public String getFileName() {
		return fileName;
	}

	public String getFileSavePath() {
		return fileSavePath;
	}

	public HttpHandler<File> getHandler() {
		return handler;
	}

	public int getMarketID() {
		return marketID;
	}

	public String getPackname() {
		return packname;
	}

	public long getProgress() {
		return progress;
	}

	public HttpHandler.State getState() {
		return state;
	}

	public boolean isAutoRename() {
		return autoRename;
	}

	public boolean isAutoResume() {
		return autoResume;
	}

	public void setAppVersionText(String appVersionText) {
		this.appVersionText = appVersionText;
	}

	public void setAppid(String appid) {
		this.appid = appid;
	}

	public void setAppstatus(int appstatus) {
		this.appstatus = appstatus;
	}

	public void setAppversion(long appversion) {
		this.appversion = appversion;
	}

	public void setAutoRename(boolean autoRename) {
		this.autoRename = autoRename;
	}

	public void setAutoResume(boolean autoResume) {
		this.autoResume = autoResume;
	}

	public void setCarStyle(int carStyle) {
		CarStyle = carStyle;
	}

	public void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}

	public void setDownloadpicUrl(String downloadpicUrl) {
		this.downloadpicUrl = downloadpicUrl;
	}

	public void setFileLength(long fileLength) {
		this.fileLength = fileLength;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public void setFileSavePath(String fileSavePath) {
		this.fileSavePath = fileSavePath;
	}

	public void setHandler(HttpHandler<File> handler) {
		this.handler = handler;
	}

	public void setMarketID(int marketID) {
		this.marketID = marketID;
	}

	public void setPackname(String packname) {
		this.packname = packname;
	}

	public void setProgress(long progress) {
		this.progress = progress;
	}

	public void setState(HttpHandler.State state) {
		this.state = state;
	}

	/**
	 * Set when DbUtils saves the row with id binding, as addFromMap does; it is 0 before that.
	 */
	private long id;
	
	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public int hashCode() {
		// Folds the high 32 bits into the low ones, as Long.hashCode does. Id 5 gives 5, while id
		// 4294967297 gives 4294967297 ^ 1 = 4294967296, whose low 32 bits cast to 0.
		return (int) (this.id ^ this.id >>> 32);
	}

	public boolean equals(Object o) {
		if (this == o)
			return true;
		if (!(o instanceof DownloadInfo))
			return false;
		DownloadInfo other = (DownloadInfo) o;
		// Only ids are compared, so two unsaved records that both have id 0 are equal.
		return this.id == other.id;
	}
}
