/*
 * A public-field record of account and store settings: user name, tokens, expiry, password,
 * contact fields, package, car selection, version number and new-APK URL. It does no validation;
 * ints default to zero and strings to null.
 */
package com.elvitor.appmanager.beans;

public class StoreEntity {
	public int id;
	public String S_UserName;
	public String S_AccessToken;
	public String S_Package;
	public int S_CarId;
	public String S_CarName;
	public int S_VersionNo;
	public int S_GroupId;
	public String S_NewVersionApkURL;
	public String S_UserId;
	public String S_Phone;
	public String S_ClientId;
	public String S_TokenType;
	public String S_RefreshToken;
	public String S_PassWord;
	public String S_ExpiresIn;
	public String S_UerEmail;
}
