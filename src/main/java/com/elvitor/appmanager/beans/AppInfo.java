/*
 * A plain mutable holder pairing an app's icon Drawable with its name, version and package name
 * strings.
 */
package com.elvitor.appmanager.beans;

import android.graphics.drawable.Drawable;

public final class AppInfo {
	public Drawable icon;
	public String name;
	public String version;
	public String packageName;
}
