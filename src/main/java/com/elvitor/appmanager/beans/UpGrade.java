/*
 * A serializable update record whose strings default to empty, VersionCode to 0 and IsDelete to
 * false, so unset fields are never null.
 */
package com.elvitor.appmanager.beans;

import java.io.Serializable;

/**
 * 更新对象
 *
 */
public class UpGrade implements Serializable{
	
	private static final long serialVersionUID = -9197262864961303574L;
	
	public String Type = "";
	public String File = "";
	public long VersionCode = 0;
	public String VersionCodeText = "";
	public String CarType = "";
	public String AppID = "";
	public boolean IsDelete = false;
	
}
