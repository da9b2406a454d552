/*
 * A serializable app record whose fields are named to match the server's JSON keys, so Gson can
 * fill it directly. Strings start empty and numbers start at zero, so fields left out of a payload
 * keep these defaults instead of becoming null.
 */
package com.elvitor.appmanager.beans;

import java.io.Serializable;

/**
 * 应用实体对象
 *
 */
public class m_app implements Serializable{

	private static final long serialVersionUID = 90201566317103365L;
	public String AppName = "";
	public String AppId = "";
	public String AppUniqueId = "";
	public long AppSize = 0;
	public String AppUpdateIntroduction = "";
	public String AppFile = "";
	public String AppIntroduction = "";
	public long AppVersionCode = 0;
	public String AppVersionCodeText = "";
	public int AppDownload = 0;
	public String AppType = "";
	public String PackageName = "";
	public String Permissions = "";
	public long AppClientType = 0;
	public String AppPrice = "";
	public String AppScreenList = "";
	public String AppScreens = "";
	/**
	 * AppRating is a boxed Float that starts at 0, so it is non-null unless a payload or caller
	 * assigns null.
	 */
	public Float AppRating = (float)0;
	public int DeveloperId = 0;
	public String IsCommit = "";
	public String CreateTime = "";
	public String UpdateTime = "";
	public String IsDelete = "";
	public String AppSummary = "";//summary
	public String AppIcon = "";
	public boolean isLocal = false;
}
