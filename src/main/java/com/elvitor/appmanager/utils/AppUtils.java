/*
 * Groups static helpers for the store app: bitmap recycling and grayscale, file and folder
 * deletion, APK install and uninstall intents, network checks, MD5 hex digests, listing installed
 * user apps, input validation by regex, version lookup, a foreground check, upgrade JSON parsing
 * and the JPush notification style. Except for deleteDirectory, the methods are static and keep no
 * state. The lazily built singleton only holds the three public fields.
 */
package com.elvitor.appmanager.utils;

import android.app.ActivityManager;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;
import android.widget.ImageView;
import android.widget.Toast;

import cn.jpush.android.api.BasicPushNotificationBuilder;
import cn.jpush.android.api.JPushInterface;

import com.elvitor.appinphone.kdle.R;
import com.elvitor.appmanager.beans.AppInfo;
import com.elvitor.appmanager.beans.UpGrade;
import com.elvitor.appmanager.network.JsonBodyParser;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class AppUtils {

	private static AppUtils instance = null;
	public boolean localIconsFromServer = false;
	public int pendingUpdate = 0;
	/**
	 * One shared transparent drawable instance, kept on the singleton.
	 */
	public final ColorDrawable transparentDrawable = new ColorDrawable(Color.TRANSPARENT);

	/**
	 * 回收图片资源
	 * @param iv
	 */
	public static void recycleImageBitmap(ImageView iv){
	    // Recycles only a BitmapDrawable's bitmap that is not yet recycled. The ImageView still
	    // references it, so a new drawable should be set before the view draws again.
	    if(iv != null){
	        Drawable d = iv.getDrawable();
	        if(d != null && d instanceof BitmapDrawable){
	            Bitmap b = ((BitmapDrawable)d).getBitmap();
	            if(b != null && !b.isRecycled()){
	                b.recycle();
	            }
	        }
	    }
	}

	/**
	 * Returns the byte count as a float, or 0 when the file does not exist.
	 */
	public static float getFileSize(File destFile) {
		float length = 0;
		if (destFile.exists()) {
			try {
				length = destFile.length();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return length;
	}

	public static AppUtils getInstance() {
		// Lazy creation with no locking.
		if (instance == null)
			instance = new AppUtils();
		return instance;
	}

	/**
	 * 将图片转为灰度图，失败时返回原图
	 */
	public static Bitmap toGrayscale(Bitmap bitmap) {
		try {
			int height = bitmap.getHeight();
			// Draws the source onto a new RGB_565 bitmap through a saturation-0 color matrix,
			// which drops any alpha. The source bitmap is not recycled. On an exception, a gc hint
			// runs and the unchanged source is returned.
			Bitmap grayBitmap = Bitmap.createBitmap(bitmap.getWidth(), height, Bitmap.Config.RGB_565);
			Canvas canvas = new Canvas(grayBitmap);
			Paint paint = new Paint();
			ColorMatrix matrix = new ColorMatrix();
			matrix.setSaturation(0.0F);
			paint.setColorFilter(new ColorMatrixColorFilter(matrix));
			canvas.drawBitmap(bitmap, 0.0F, 0.0F, paint);
			bitmap = grayBitmap;
		} catch (Exception e) {
			System.gc();
			Log.e("Gay 图片 ", "有问题");
		}
		return bitmap;
	}

	public static String getFileName(String path) {
		String fileName = null;
		// Returns the text after the last "/", e.g. "a/b/c.apk" gives "c.apk". A path with no "/"
		// gives null, and one ending in "/" gives "".
		if (path.indexOf("/") >= 0) {
			fileName = path.substring(path.lastIndexOf("/") + 1);
		}
		return fileName;
	}

	public static void showToast(Context context, String text, boolean isLong) {
		if (isLong)
			Toast.makeText(context, text, Toast.LENGTH_LONG).show();
		else
			Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}

	public static boolean fileExists(String path) {
		return new File(path).exists();
	}

	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
		// Only the active network is checked; isNetworkConnected scans every network instead.
		return activeNetInfo != null && activeNetInfo.isConnected();
	}

	/**
	 * 是否有任一网络处于已连接状态
	 */
	public static boolean isNetworkConnected(Context context) {
		ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivityManager != null) {
			NetworkInfo[] allNetworkInfo = connectivityManager.getAllNetworkInfo();
			if (allNetworkInfo != null) {
				// Returns on the first CONNECTED network; CONNECTING does not count here, unlike
				// in getNetworkType.
				for (NetworkInfo info : allNetworkInfo) {
					if (info.getState() == NetworkInfo.State.CONNECTED) {
						return true;
					}
				}
			}
		}
		return false;
	}

	/**
	 * Deletes every file in the tree depth-first but never calls delete on a directory, so the
	 * folder structure remains. A missing path or a plain file is left untouched.
	 */
	public final void deleteDirectory(String filePath) {
		File directory = new File(filePath);

		if (!directory.exists()) {
			return;
		} else {
			if (directory.isDirectory()) { // 处理目录
				String[] files = directory.list();
				for (int i = 0; i < files.length; i++) {
					File file;
					// Avoids a doubled separator when filePath already ends with one; the
					// recursive call below always joins with "/".
					if (filePath.endsWith(File.separator)) {
						file = new File(filePath + files[i]);
					} else {
						file = new File(filePath + File.separator + files[i]);
					}
					if (file.isFile()) {// 处理文件
						file.delete();
					}

					if (file.isDirectory()) {// 处理目录递归调用
						deleteDirectory(filePath + "/" + files[i]);
					}
				}
			}
		}

	}

	public static void installApk(String localFileUrl, Context context) {
		Intent installIntent = new Intent(Intent.ACTION_VIEW);
		installIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// Opens the system package installer on the local APK. FLAG_ACTIVITY_NEW_TASK lets this
		// start from a non-activity context.
		installIntent.setDataAndType(Uri.fromFile(new File(localFileUrl)), "application/vnd.android.package-archive");
		context.startActivity(installIntent);
	}

	public static boolean isSecondLarger(long first, long second) {
		// Strictly greater: (5, 5) returns false and (5, 6) returns true.
		if (second > first) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 1：WIFI，2：移动网络，0：无网络
	 */
	public static int getNetworkType(Context context) {
		// Wi-Fi is checked first, so it wins when both are up, and CONNECTING counts as up; the
		// result is 1 for Wi-Fi, 2 for mobile, 0 otherwise.
		int netType = 0;
		ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo.State mobileState = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState();
		NetworkInfo.State wifiState = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState();
		if (wifiState == NetworkInfo.State.CONNECTED || wifiState == NetworkInfo.State.CONNECTING) {
			netType = 1;
		} else if (mobileState == NetworkInfo.State.CONNECTED || mobileState == NetworkInfo.State.CONNECTING) {
			netType = 2;
		}
		return netType;
	}

	/**
	 * 1：WIFI，2：移动网络，0：无网络
	 */
	public static int getNetworkTypeStatus(Context context) {
		// Same checks and return codes as getNetworkType.
		int netType = 0;
		ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo.State mobileState = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState();
		NetworkInfo.State wifiState = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState();
		if (wifiState == NetworkInfo.State.CONNECTED || wifiState == NetworkInfo.State.CONNECTING) {
			netType = 1;
		} else if (mobileState == NetworkInfo.State.CONNECTED || mobileState == NetworkInfo.State.CONNECTING) {
			netType = 2;
		}
		return netType;
	}

	public static String md5(String string) {
		try {
			// Hashes the string's bytes in the platform default charset and writes each of the 16
			// digest bytes as two lowercase hex digits, giving 32 characters.
			MessageDigest md = MessageDigest.getInstance("MD5");
			md.update(string.getBytes());
			StringBuffer buf = new StringBuffer();
			byte[] digest = md.digest();
			for (int i = 0; i < digest.length; i++) {
				int a = digest[i];
				// Java bytes are signed, so -1 becomes 255 and prints as "ff".
				if (a < 0) {
					a += 256;
				}
				// Values below 16 get a leading zero, e.g. 10 prints as "0a" rather than "a".
				if (a < 16) {
					buf.append("0");
				}
				buf.append(Integer.toHexString(a));
			}

			return buf.toString();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
			// Reached only if the MD5 algorithm is unavailable.
			return "";
		}
	}

	public static List<AppInfo> getInstalledUserApps(Context context) {

		// Collects packages whose FLAG_SYSTEM bit is clear, so updated system apps are excluded
		// too. A package whose icon or label loading throws is left out.
		List<AppInfo> userapps = new ArrayList<AppInfo>();
		List<android.content.pm.PackageInfo> packages = context.getPackageManager().getInstalledPackages(0);
		for (int i = 0; i < packages.size(); i++) {
			PackageInfo packageInfo = packages.get(i);
			if ((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
				try {
					AppInfo appInfo = new AppInfo();
					appInfo.icon = packageInfo.applicationInfo.loadIcon(context.getPackageManager());
					appInfo.name = packageInfo.applicationInfo.loadLabel(context.getPackageManager()).toString();
					appInfo.packageName = packageInfo.packageName;
					appInfo.version = packageInfo.versionName;
					// The store's own package is skipped only after its icon and label have been
					// loaded.
					if (packageInfo.packageName.equals("com.elvitor.appinphone"))
						continue;
					else
						userapps.add(appInfo);
				} catch (Exception e) {
					Log.e("getInstalledApks", "获取图片内存溢出");
				}
			}
		}
		return userapps;
	}

	public static PackageInfo getPackageInfo(Context context, String packageName) {
		PackageManager packageManager = context.getPackageManager();

		// Stays null, after the stack trace is printed, when the package is not installed.
		PackageInfo packageInfo = null;
		try {
			packageInfo = packageManager.getPackageInfo(packageName, 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		return packageInfo;
	}

	public static void uninstallApp(String packageName, Context context) {
		// ACTION_DELETE with a "package:" URI opens the system uninstall prompt for that package.
		Uri packageURI = Uri.parse("package:" + packageName);
		Intent uninstallIntent = new Intent(Intent.ACTION_DELETE, packageURI);
		context.startActivity(uninstallIntent);
	}

	public static String getStorageDir(Context context) {

		// Uses the external storage root when it is mounted, otherwise this app's internal cache
		// directory.
		if (Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED)) {
			return Environment.getExternalStorageDirectory().toString();
		} else {
			return context.getCacheDir().toString();
		}
	}

	public static String getApkCachePath(Context context, String apkName) {
		// For apkName "dl/x.apk" this gives "<storage>/com.appStore/apk/x.apk". A name without "/"
		// makes getFileName return null, which concatenates as "null".
		return getStorageDir(context) + "/com.appStore/apk/" + getFileName(apkName);
	}

	public static void deleteFile(String path) {
		File file = new File(path);
		if (file.exists()) {
			file.delete();
		}
	}

	/**
	 * 如果删除了，count++
	 * 
	 * @param path
	 * @param count
	 */
	public static int deleteFile(String path, int count) {
		// The count rises whenever the file existed beforehand, whatever delete() returned.
		File file = new File(path);
		if (file.exists()) {
			file.delete();
			count++;
		}
		return count;
	}

	public static boolean containsWhitespace(final String str) {
		// True once any whitespace character is found, e.g. "a b" is true and "" is false.
		Pattern pattern = Pattern.compile("[\\s]+");
		Matcher matcher = pattern.matcher(str);

		boolean found = false;
		while (matcher.find()) {
			found = true;
		}

		return found;
	}

	public static boolean isValidName(final String str) {
		Pattern pattern = Pattern.compile("^[\u4E00-\u9FA50-9a-zA-Z_-]{0,}$");// 判断是否只含中文、数字、字母、下划线或连字符
		Matcher matcher = pattern.matcher(str);

		return matcher.matches();
	}

	public static void copyAssetToFile(String localFileUrl, Context context) {
		// Parent folders are created first so the FileOutputStream can open the target path.
		new File(localFileUrl).getParentFile().mkdirs();
		// The output is opened before the asset, so a missing asset still leaves an empty target
		// file. Both streams are closed by try-with-resources, and I/O errors are only printed.
		try (OutputStream myOutput = new FileOutputStream(localFileUrl);
				InputStream myInput = context.getAssets().open("kaidilake.txt")) {
			byte[] buffer = new byte[1024];
			int length;
			while ((length = myInput.read(buffer)) != -1) {
				myOutput.write(buffer, 0, length);
			}

			myOutput.flush();

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public static long getVersionCode(Context context) {
		PackageManager pm = context.getPackageManager();
		PackageInfo packageInfo;
		// Falls back to 1 when the lookup fails; the int versionCode is widened to long.
		long version = 1;
		try {
			packageInfo = pm.getPackageInfo(context.getPackageName(), 0);
			version = packageInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return version;
	}

	public static String getVersionText(Context context) {
		PackageManager pm = context.getPackageManager();
		PackageInfo packageInfo;
		// The fallback text is used only if this app's own package cannot be found.
		String vername = "版本号：1.0";
		try {
			packageInfo = pm.getPackageInfo(context.getPackageName(), 0);
			vername = "版本号：" + packageInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return vername;
	}

	public static Boolean isValidPhoneNumber(String phoneNumber) {
		// Needs "1", then two characters, then eight digits, matched against the whole string.
		// Since [0-9][0-9]{1} already covers 59, 58, 88 and 89, any 11-digit string starting with
		// 1 passes, e.g. "10000000000".
		String regEx = "^[1]([0-9][0-9]{1}|59|58|88|89)[0-9]{8}$";
		return phoneNumber.matches(regEx);
	}

	public static Boolean isValidVerificationCode(String vCode) {

		// Exactly six ASCII digits; matches() requires the whole string to match.
		return vCode.matches("[0-9]{6}");
	}

	public static Boolean isAlphanumeric(String string) {
		// Whole string of 6 to 20 ASCII letters or digits, e.g. "abc12" fails with only five.
		String regEx = "[0-9A-Za-z]{6,20}";
		return string.matches(regEx);
	}

	/**
	 * 程序是否在前台运行
	 * 
	 * @return
	 */
	public static boolean isAppInForeground(Context ctx) {
		ActivityManager activityManager = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
		// Only the task in front is asked for; it matches if its top or base activity belongs to
		// the package.
		List<ActivityManager.RunningTaskInfo> tasksInfo = activityManager.getRunningTasks(1);
		for (ActivityManager.RunningTaskInfo info : tasksInfo) {
			if (info.topActivity.getPackageName().equals("com.elvitor.appinphone.kdle"))
				return true;
			if (info.baseActivity.getPackageName().equals("com.elvitor.appinphone.kdle")) {
				return true;
			}
		}
		return false;
	}

	public static UpGrade parseUpgrade(String upgradeStr){
		// The raw text is passed through JsonBodyParser.normalize before being bound to UpGrade.
		return new JsonBodyParser<UpGrade>(UpGrade.class).fromJson(JsonBodyParser.normalize(upgradeStr));
	}

	/**
	 * 初始化推送通知样式。
	 */
	public static void initPushNotification(Context context) {
		// Registers the builder with JPush under builder ID 1. Any exception while building or
		// registering is ignored.
		try {
			BasicPushNotificationBuilder builder = new BasicPushNotificationBuilder(context);
			builder.statusBarDrawable = R.drawable.icon;
			builder.notificationFlags = Notification.FLAG_AUTO_CANCEL; // 设置为点击后自动消失
			builder.notificationDefaults = Notification.DEFAULT_SOUND; // 设置为铃声
			JPushInterface.setPushNotificationBuilder(1, builder);
		} catch (Exception ex) {
		}
	}
}
