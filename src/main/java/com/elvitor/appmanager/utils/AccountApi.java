package com.elvitor.appmanager.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elvitor.appinphone.kdle.R;
import com.elvitor.appmanager.beans.StoreEntity;
import com.elvitor.appmanager.network.ApiClient;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * Calls of the account host: token login, SMS code, register, password reset and change. Every call
 * blocks, so run it off the main thread. It returns the answer body whether the server accepted the
 * call or not; requestSucceeded tells which (HTTP 200).
 */
public final class AccountApi {

	public static boolean requestSucceeded = false;

	/** The "exit app?" dialog opened by the back key; the screens dismiss and clear it. */
	public static Dialog exitDialog = null;

	private static final String ACCOUNT_URL = "https://api2.market.example/api/account/";

	public static String login(String username, String password) {
		String url = ApiClient.apiUrls.get(HashRequestType.HASH_LOGIN_CHECK.toString());
		return post(url, "application/x-www-form-urlencoded", "grant_type=password&username=" + encode(username)
				+ "&password=" + encode(password), null);
	}

	/** type "1" asks a code for registering, "3" for resetting the password. */
	public static String requestCaptcha(String phone, String type) {
		HashMap<String, Object> body = new HashMap<String, Object>();
		body.put("PhoneNumber", phone);
		body.put("Type", type);
		return postJson("code", body, null);
	}

	public static String register(String username, String password, String phone, String checkCode) {
		HashMap<String, Object> body = new HashMap<String, Object>();
		body.put("UserName", username);
		body.put("Password", password);
		body.put("PhoneNumber", phone);
		body.put("Code", checkCode);
		return postJson("register", body, null);
	}

	public static String resetPassword(String username, String phone, String newPassword, String checkCode) {
		HashMap<String, Object> body = new HashMap<String, Object>();
		body.put("UserName", username);
		body.put("PhoneNumber", phone);
		body.put("NewPassword", newPassword);
		body.put("Code", checkCode);
		return postJson("resetpassword", body, null);
	}

	/** The stored login token of store authorises the change. */
	public static String changePassword(String username, String oldPassword, String newPassword, StoreEntity store) {
		HashMap<String, Object> body = new HashMap<String, Object>();
		body.put("UserName", username);
		body.put("OldPassword", oldPassword);
		body.put("NewPassword", newPassword);
		return postJson("changepassword", body, store.S_TokenType + " " + store.S_AccessToken);
	}

	private static String postJson(String path, HashMap<String, Object> body, String authorization) {
		return post(ACCOUNT_URL + path, "application/json", new JSONObject(body).toString(), authorization);
	}

	/** No answer at all (no network, host down) gives "" and requestSucceeded false. */
	private static String post(String url, String contentType, String body, String authorization) {
		requestSucceeded = false;
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(10000);
			connection.setReadTimeout(15000);
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", contentType + "; charset=UTF-8");
			connection.setRequestProperty("Accept", "application/json");
			if (authorization != null)
				connection.setRequestProperty("Authorization", authorization);
			OutputStream out = connection.getOutputStream();
			out.write(body.getBytes("UTF-8"));
			out.close();
			int status = connection.getResponseCode();
			InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
			String answer = in == null ? "" : read(in);
			requestSucceeded = status == HttpURLConnection.HTTP_OK;
			return answer;
		} catch (IOException e) {
			e.printStackTrace();
			return "";
		} finally {
			if (connection != null)
				connection.disconnect();
		}
	}

	private static String read(InputStream in) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int n;
		while ((n = in.read(buffer)) != -1)
			bytes.write(buffer, 0, n);
		in.close();
		return bytes.toString("UTF-8");
	}

	private static String encode(String value) {
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (IOException e) {
			return value;
		}
	}

	public static void showToast(Context context, String text) {
		Toast toast = Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.BOTTOM, 0, 120);
		toast.show();
	}

	/** No account call shows a progress dialog of its own, so there is none to close. */
	public static void dismissProgress() {
	}

	/** Back key on a main screen: asks "exit app?"; OK closes the screen, cancel only the dialog. */
	public static void showExitDialog(final Activity activity) {
		if (exitDialog != null && exitDialog.isShowing())
			return;
		exitDialog = new Dialog(activity, R.style.dialog);
		exitDialog.setCanceledOnTouchOutside(false);
		LinearLayout layout = (LinearLayout) LayoutInflater.from(activity).inflate(R.layout.common_dialog, null);
		((TextView) layout.findViewById(R.id.dialog_content)).setText(activity.getString(R.string.exit_land));
		layout.findViewById(R.id.dialog_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				exitDialog.dismiss();
				activity.finish();
			}
		});
		layout.findViewById(R.id.dialog_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				exitDialog.dismiss();
			}
		});
		exitDialog.setContentView(layout);
		exitDialog.setCancelable(true);
		exitDialog.show();
	}
}
