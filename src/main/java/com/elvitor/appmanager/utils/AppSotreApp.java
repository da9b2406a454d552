package com.elvitor.appmanager.utils;

import android.app.Activity;
import android.app.Application;

import com.elvitor.appmanager.beans.m_app;

import java.util.ArrayList;
import java.util.List;

/**
 * The Application: opens the store database before the first screen reads it, installs the
 * crash handler and keeps the open activities so they can all be finished together.
 */
public class AppSotreApp extends Application {

	private static AppSotreApp instance = null;

	/** The server's app list for the current car type. */
	public List<m_app> storeApps = new ArrayList<m_app>();

	private final List<Activity> activities = new ArrayList<Activity>();

	public static AppSotreApp getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));
		AppStoreManager.getInstance(this);
	}

	public void addActivity(Activity activity) {
		activities.add(activity);
	}

	public void finishAllActivities() {
		for (Activity activity : activities) {
			if (!activity.isFinishing())
				activity.finish();
		}
		activities.clear();
	}
}
