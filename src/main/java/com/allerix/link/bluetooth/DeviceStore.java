/*
 * Wraps the private "link_device" preferences file in one process-wide instance, and commits the
 * address and name keys synchronously on each set.
 */
package com.allerix.link.bluetooth;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Remembers the last head unit the link connected to.
 */
public class DeviceStore {
	private static DeviceStore instance = null;
	private final SharedPreferences prefs;

	private DeviceStore(Context context) {
		// Only the first caller's context opens the file; contexts passed to later getInstance
		// calls are ignored.
		prefs = context.getSharedPreferences("link_device", Context.MODE_PRIVATE);
	}

	public static synchronized DeviceStore getInstance(Context context) {
		if (instance == null) {
			instance = new DeviceStore(context);
		}
		return instance;
	}

	public void setAddress(String address) {
		prefs.edit().putString("address", address).commit();
	}

	public void setName(String name) {
		prefs.edit().putString("name", name).commit();
	}
}
