/*
 * Static Android device helpers: pixel-to-dp conversion, screen size, bitmap release, byte
 * copying, Wi-Fi and Bluetooth checks and toggles, a system pointer setting, Bluetooth name
 * matching, a model block list, a Wi-Fi MAC lookup and settings screens. Only the MAC lookup keeps
 * state, in private shared preferences.
 */
package com.allerix.link;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.view.WindowManager;
import android.widget.ImageView;

public final class DeviceUtils {
	/**
	 * Compared with Build.MODEL by exact, case-sensitive equality in isBlacklistedModel.
	 */
	private static String[] blockedModels = new String[] {"SM-G9006V", "GT-I9300I", "SM-G9008V", "GT-I9508V", "GT-I9507V"};

	/**
	 * Rounds half away from zero: with density 2.0, 5 px gives 2.5 + 0.5 = 3 and -5 px gives -3.
	 * Negatives are handled on their magnitude because the int cast truncates toward zero, which
	 * would turn -2.5 + 0.5 into -2.
	 */
	public static int pixelsToDp(int pixels) {
		int dp;
		float density = Resources.getSystem().getDisplayMetrics().density;
		if (pixels < 0) {
			dp = (int) (-pixels / density + 0.5f);
			dp = -dp;
		} else {
			dp = (int) (pixels / density + 0.5f);
		}
		return dp;
	}

	public static int getScreenWidth(Context context) {
		return ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
	}

	public static int getScreenHeight(Context context) {
		return ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getHeight();
	}

	/**
	 * Only a BitmapDrawable's bitmap is recycled, and only if it isn't already; the view still
	 * holds the drawable, and drawing a recycled bitmap throws.
	 */
	public static void recycleImageBitmap(ImageView img) {
		if (img != null) {
			Drawable drawable = img.getDrawable();
			if (drawable != null) {
				if (drawable instanceof BitmapDrawable) {
					Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
					if (bitmap != null && !bitmap.isRecycled()) {
						bitmap.recycle();
					}
				}
			}
		}
	}

	/**
	 * Copies the first size bytes of data into a new array; data shorter than size throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public static byte[] copyBytes(byte data[], int size) {
		int offset = 0;
		byte[] buf = new byte[size];
		for (int i = offset; i < size + offset; i++) {
			buf[i - offset] = data[i];
		}
		return buf;
	}

	public static boolean isWifiConnected(Context context) {
		if (context != null) {
			ConnectivityManager conMan = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo mWifi = conMan.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

			if (mWifi != null) {
				return mWifi.isConnected();
			}
		}

		return false;
	}

	public static boolean isBluetoothEnabled() {
		BluetoothAdapter btAdapter = BluetoothAdapter.getDefaultAdapter();
		if (btAdapter != null) {
			return btAdapter.isEnabled();
		}
		return false;
	}

	public static void enableWifi(Context context) {
		if (context != null) {
			WifiManager manager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
			manager.setWifiEnabled(true);
		}
	}

	public static void disableBluetooth() {
		BluetoothAdapter btAdapter = BluetoothAdapter.getDefaultAdapter();
		if (btAdapter != null) {
			btAdapter.disable();
		}
	}

	/**
	 * Any exception from writing the value 7 is printed and swallowed, so callers can't tell
	 * whether the setting changed.
	 */
	public static void setPointerSpeed(Context context) {
		try {
			Settings.System.putInt(context.getContentResolver(), "pointer_speed", 7);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Spaces are stripped and case ignored before the substring test, so a spaced or capitalised
	 * name still matches; a null device or name gives false.
	 */
	public static boolean isCarLinkDevice(BluetoothDevice device) {

		String name = null;

		boolean result = false;

		if (device != null) {
			name = device.getName();
		}

		if (name != null) {
			name = name.replaceAll(" ", "");
			if (name.toLowerCase().contains("cuelink")) {
				result = true;
			}
		}

		return result;
	}

	public static boolean isCarA2dpDevice(BluetoothDevice device) {
		String name = null;

		boolean result = false;

		if (device != null) {
			name = device.getName();
		}
		if (name != null) {
			name = name.replaceAll(" ", "");
			if (name.toLowerCase().contains("cadillaccue")) {
				result = true;
			}
		}

		return result;
	}

	public static boolean isBlacklistedModel() {
		String model = android.os.Build.MODEL;
		String[] models = blockedModels;
		int count = models.length;

		for (int index = 0; index < count; index++) {
			String blockedModel = models[index];
			if (blockedModel.equals(model)) {
				return true;
			}
		}

		return false;
	}

	/**
	 * On a cache miss, reads the current Wi-Fi connection info and caches the address only when it
	 * is non-null and not all zeros; such a result is still returned, uncached, so the next call
	 * retries.
	 */
	public static String getMacAddress(Context context) {

		SharedPreferences settings = context.getSharedPreferences("miracast_mac_address", Context.MODE_PRIVATE);

		SharedPreferences.Editor editor = settings.edit();

		String address = settings.getString("mac_address", null);

		if (address == null) {

			WifiManager manager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);

			WifiInfo info = null;

			if (manager == null) {

				info = null;
			} else {

				info = manager.getConnectionInfo();
			}

			if (info != null) {

				address = info.getMacAddress();

				if (address != null) {
					if (!address.equals("00:00:00:00:00:00")) {

						editor.putString("mac_address", address);

						editor.commit();

					}
				}
			}

		}

		return address;
	}

	/**
	 * Exceptions from starting the settings screen are printed and swallowed here, while
	 * openBluetoothSettings lets them propagate to the caller.
	 */
	public static void openSettings(Context context) {
		try {
			Intent intent = new Intent(Settings.ACTION_SETTINGS);
			context.startActivity(intent);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public static void openBluetoothSettings(Context context) {
		Intent intent = new Intent(Settings.ACTION_BLUETOOTH_SETTINGS);
		context.startActivity(intent);
	}

}
