/*
 * Registers an ActionReceiver for four status actions from onCreate to onDestroy. It shows a
 * non-cancelable alert whose message is picked by a type code from 1 to 4. Static flags let each
 * alert appear once across all activities, and dialogShowing and windowFocused gate the receiver
 * so that only the focused activity reacts.
 */
package com.elvitor.appinphone.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.allerix.link.activity.HomeActiviy;
import com.elvitor.appinphone.kdle.R;
import com.elvitor.appmanager.utils.AppSotreApp;

public class BaseActivity extends Activity {
	/**
	 * These gates are shared by all instances. ActionReceiver sets each one to false when it shows
	 * the matching alert, and this class never sets them back to true.
	 */
	public static boolean bluetoothUnconnectedAlert = true;
	public static boolean mirrorcastUnconnectedAlert = true;
	public static boolean bluetoothDisconnectAlert = true;
	public static boolean a2dpClosedAlert = true;

	/**
	 * This is static, so a dialog open in one activity blocks alerts in all the others.
	 * showAlertDialog sets it to true, and this class does not reset it.
	 */
	public static boolean dialogShowing = false;
	public Dialog dialog;

	/** 当前activity是否处在焦点上 */
	boolean windowFocused = false;
	
	private BroadcastReceiver actionReceiver;

	public BaseActivity() {
		// The receiver is built here so that onCreate registers and onDestroy unregisters the same
		// instance.
		actionReceiver = new ActionReceiver(this);
	}

	public final void showAlertDialog(final int type) {

		dialogShowing = true;

		dialog = new Dialog(this,R.style.dialog);
		LinearLayout contentItem = (LinearLayout) LayoutInflater.from(this).inflate(
				R.layout.common_dialog, null);
		TextView msg = (TextView) contentItem.findViewById(R.id.dialog_content);
		// A type outside 1 to 4 still shows the dialog, with the message text left as inflated.
		if (type == 1) {
			msg.setText(R.string.msg_bluetooth_disconnected);
		} else if (type == 2) {
			msg.setText(R.string.msg_mirrircast_disconnected);
		} else if (type == 3) {
			msg.setText(R.string.msg_bluetooth_pairing_failed);
		} else if (type == 4) {
			msg.setText(R.string.a2dp_dialog_message);
		}
		TextView yesBT = (TextView) contentItem.findViewById(R.id.dialog_ok);
		TextView noBT = (TextView) contentItem.findViewById(R.id.dialog_cancel);

		// 监听按钮事件
		yesBT.setOnClickListener(new DialogConfirmListener(this, type));

		noBT.setOnClickListener(new DismissDialogListener(this));

		dialog.setContentView(contentItem);
		// The dialog is not cancelable, so it closes only through the button listeners or
		// onDestroy.
		dialog.setCancelable(false);
		dialog.show();

	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The feature is requested before subclasses set their content, since window features must
		// be requested first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		AppSotreApp.getInstance().addActivity(this);

		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.allerix.link.bluetoothstatus.unconnected");
		intentFilter.addAction("com.allerix.link.mirrircast.unconnected");
		intentFilter.addAction("com.allerix.link.bluetooth.disconect");
		intentFilter.addAction("com.allerix.link.a2dp.closed");

		registerReceiver(actionReceiver, intentFilter);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		if (actionReceiver != null) {
			unregisterReceiver(actionReceiver);
		}

		// The dialog is dismissed so it does not outlive the activity's window.
		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}
		System.gc();
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
	}

	@Override
	protected void onResume() {
		if (HomeActiviy.instance != null) {
			// Every resume of any subclass restarts the home screen's status check, when that
			// instance exists.
			HomeActiviy.instance.startStatusCheck();
		}

		super.onResume();
	}

	/**
	 * 
	 * @Description: 获得窗口焦点是
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		windowFocused = hasFocus;
		super.onWindowFocusChanged(hasFocus);
	}
}
