/*
 * Drives a staged connection flow for a Bluetooth-linked device and shows it as a progress
 * indicator with status texts and modal dialogs. Each step is posted as a numbered message to one
 * handler. The indicator's onFinished callback, command strings passed to onCommandReceived, and
 * onActivityResult all feed that handler, and pending messages can be cancelled with
 * removeMessages. Replies go back through the bound BluetoothService. Flags and counters shared by
 * these paths are reset together in retry(), and the seven dialog fields are dismissed and nulled
 * through dismissOtherDialogs and clearDialogs.
 */
package com.allerix.link.activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.allerix.link.DeviceUtils;
import com.allerix.link.DrawableIds;
import com.allerix.link.LayoutIds;
import com.allerix.link.Service.BluetoothService;
import com.allerix.link.StringRes;
import com.allerix.link.Styles;
import com.allerix.link.ViewIds;
import com.allerix.link.prefs.ViewCleaner;
import com.allerix.link.widget.IndicationListener;
import com.allerix.link.widget.Indicationview;

import java.util.Timer;

/**
 * Registered as progressView's listener in onCreate. onFinished reads the view's current progress
 * to choose the next handler message.
 */
public class HomeActiviy extends Activity implements IndicationListener {
	/**
	 * Matched in onActivityResult: RESULT_OK posts 275 at once, and any other result posts 277
	 * after 2000 ms.
	 */
	static final int REQUEST_ENABLE_BLUETOOTH	= 10001;
	
	/**
	 * Assigned the activity being created in onCreate, so it points at the most recent instance.
	 */
	public static HomeActiviy instance;
	
	Indicationview progressView;
	private ImageView logoView;
	private ImageView badgeView;
	private TextView progressText;
	TextView bluetoothOnText;
	TextView deviceConnectedText;
	TextView screenSharedText;
	
	// Dialogs
	Dialog bluetoothOffDialog;
	/**
	 * Each dialog field is non-null only from its show method until a clear helper,
	 * dismissOtherDialogs or clearDialogs nulls it. The null checks in dismissOtherDialogs depend
	 * on this.
	 */
	Dialog linkLostDialog;
	Dialog noDeviceDialog;
	Dialog mirrorUnavailableDialog;
	Dialog mirrorOffDialog;
	Dialog imageDialog;
	Dialog noAnswerDialog;
	
	/**
	 * Nulled by retry and when the profile proxy request throws. onResume at progress 60 posts 305
	 * if it is set and 279 after 500 ms if not.
	 */
	String deviceAddress = null;
	/**
	 * Static, so it is shared by all instances; retry empties it.
	 */
	static String lastScreenSize = "";
	
	/**
	 * One-shot timer armed 2000 ms after each onStart and cancelled in onStop.
	 */
	Timer connectionCheckTimer = null;
	/**
	 * Repeating timer started by startStatusCheck and cancelled there on restart and in onDestroy.
	 */
	private Timer statusCheckTimer = null;
	boolean bluetoothSettingsOpened = false;
	boolean settingsOpened = false;
	/**
	 * Chooses which MSI branch runs in onCommandReceived.
	 */
	boolean mscReceived = false;
	boolean msiHandled = false;
	/**
	 * The first MSI that arrives before MSC only clears this and posts 281; MSI counting starts
	 * with the next one.
	 */
	boolean firstMsi = true;
	boolean mmnReceived = false;
	boolean resolutionAcked = false;
	/**
	 * Mirrors onWindowFocusChanged; MSI counting is skipped while it is false.
	 */
	boolean windowFocused = true;
	
	// Flags
	boolean flowStarted = false;
	boolean connecting = false;
	boolean bluetoothOnShown = false;
	boolean deviceConnectedShown = false;
	boolean screenSharedShown = false;
	boolean connectFailed = false;
	boolean deviceLost = false;
	
	/**
	 * These counters all start at 0 and retry sets them back to 0. msiCounter counts MSIs before
	 * MSC, up to 12.
	 */
	int mirrorQueryCount = 0;
	int macRetryCount = 0;
	int msiCounter = 0;
	int statusRetryCount = 0;
	int mirrorRetryCount = 0;
	
	BluetoothService linkService;
	BluetoothAdapter bluetoothAdapter;
	private NotificationManager notificationManager;
	private Intent serviceIntent;
	
	String homeKey = "homekey";
	String reasonKey = "reason";
	String recentAppsKey = "recentapps";
	
	/**
	 * Every flow step goes through numbered messages to this handler, so a step can cancel a
	 * pending timeout, as "May" does with 308.
	 */
	Handler handler = new HomeActivityHandler(this);
	
	private ServiceConnection serviceConnection = new HomeActivityServiceConnection(this);
	
	private BroadcastReceiver bluetoothStateReceiver = new HomeActivityBluetoothStateReceiver(this);
	
	/**
	 * Passed to getProfileProxy with profile 4 in both onCreate and retry.
	 */
	private BluetoothProfile.ServiceListener linkDeviceListener = new HomeActivityLinkDeviceListener(this);
	
	BluetoothProfile.ServiceListener a2dpListener = new HomeActivityA2dpDisconnectListener(this);
	
	/**
	 * Static setters like this one take the activity and set one flag to true. Only retry sets
	 * these flags back to false.
	 */
	static void setDeviceLost(HomeActiviy activity) {
		activity.deviceLost = true;
	}
	
	/**
	 * Builds the dialog from the shared dialog layout and sets its message and button listeners.
	 * The field is assigned before show(), so dismissOtherDialogs can find the dialog later.
	 */
	static void showMirrorUnavailableDialog(HomeActiviy activity) {
		activity.mirrorUnavailableDialog = new Dialog(activity, Styles.dialogTheme);
		LinearLayout layout = (LinearLayout) LayoutInflater.from(activity).inflate(LayoutIds.dialogId, null);
		((TextView) layout.findViewById(ViewIds.dialogMessage)).setText(StringRes.mirrorUnavailableMessage);
		TextView confirmView = (TextView) layout.findViewById(ViewIds.dialogConfirmButton);
		TextView cancelView = (TextView) layout.findViewById(ViewIds.dialogCancelButton);
		confirmView.setOnClickListener(new HomeActivityMirrorUnavailableDialogClickListener(activity));
		cancelView.setOnClickListener(new HomeActivityMirrorUnavailableDialogCancelListener(activity));
		activity.mirrorUnavailableDialog.setContentView(layout);
		// With both calls, the back key and outside touches cannot close the dialog; only its
		// buttons can.
		activity.mirrorUnavailableDialog.setCancelable(false);
		activity.mirrorUnavailableDialog.setCanceledOnTouchOutside(false);
		activity.mirrorUnavailableDialog.show();
	}
	
	static void showMirrorOffDialog(HomeActiviy activity) {
		activity.mirrorOffDialog = new Dialog(activity, Styles.dialogTheme);
		LinearLayout layout = (LinearLayout) LayoutInflater.from(activity).inflate(LayoutIds.dialogId, null);
		((TextView) layout.findViewById(ViewIds.dialogMessage)).setText(StringRes.mirrorOffMessage);
		TextView confirmView = (TextView) layout.findViewById(ViewIds.dialogConfirmButton);
		TextView cancelView = (TextView) layout.findViewById(ViewIds.dialogCancelButton);
		confirmView.setOnClickListener(new HomeActivityMirrorOffDialogClickListener(activity));
		cancelView.setOnClickListener(new HomeActivityMirrorOffDialogCancelListener(activity));
		activity.mirrorOffDialog.setContentView(layout);
		activity.mirrorOffDialog.setCancelable(false);
		activity.mirrorOffDialog.setCanceledOnTouchOutside(false);
		activity.mirrorOffDialog.show();
	}
	
	static void setBluetoothOnShown(HomeActiviy activity) {
		activity.bluetoothOnShown = true;
	}
	
	static void setFlowStarted(HomeActiviy activity) {
		activity.flowStarted = true;
	}
	
	/**
	 * Clears only mmnReceived; the other mirror flags are left alone.
	 */
	static void resetMirrorState(HomeActiviy activity) {
		activity.mmnReceived = false;
	}
	
	static void clearImageDialog(HomeActiviy activity) {
		activity.imageDialog = null;
	}
	
	static void clearConnectionCheckTimer(HomeActiviy activity) {
		activity.connectionCheckTimer = null;
	}
	
	static void clearNoDeviceDialog(HomeActiviy activity) {
		activity.noDeviceDialog = null;
	}
	
	/**
	 * Applies one rule to each of the seven fields: dismiss and null the dialog only if it is
	 * non-null, showing and not exceptDialog. A hidden but non-null dialog keeps its reference.
	 * Passing null dismisses every showing dialog.
	 */
	private void dismissOtherDialogs(Dialog exceptDialog) {
		if (bluetoothOffDialog != null) {
			if (bluetoothOffDialog.isShowing()) {
				if (exceptDialog != bluetoothOffDialog) {
					bluetoothOffDialog.dismiss();
					bluetoothOffDialog = null;
				}
			}
		}
		
		if (linkLostDialog != null) {
			if (linkLostDialog.isShowing()) {
				if (exceptDialog != linkLostDialog) {
					linkLostDialog.dismiss();
					linkLostDialog = null;
				}
			}
		}
		
		if (noDeviceDialog != null) {
			if (noDeviceDialog.isShowing()) {
				if (exceptDialog != noDeviceDialog) {
					noDeviceDialog.dismiss();
					noDeviceDialog = null;
				}
			}
		}
		
		if (mirrorUnavailableDialog != null) {
			if (mirrorUnavailableDialog.isShowing()) {
				if (exceptDialog != mirrorUnavailableDialog) {
					mirrorUnavailableDialog.dismiss();
					mirrorUnavailableDialog = null;
				}
			}
		}
		
		if (mirrorOffDialog != null) {
			if (mirrorOffDialog.isShowing()) {
				if (exceptDialog != mirrorOffDialog) {
					mirrorOffDialog.dismiss();
					mirrorOffDialog = null;
				}
			}
		}
		
		if (noAnswerDialog != null) {
			if (noAnswerDialog.isShowing()) {
				if (exceptDialog != noAnswerDialog) {
					noAnswerDialog.dismiss();
					noAnswerDialog = null;
				}
			}
		}
		
		if (imageDialog != null) {
			if (imageDialog.isShowing()) {
				if (exceptDialog != imageDialog) {
					imageDialog.dismiss();
					imageDialog = null;
				}
			}
		}
	}
	
	/**
	 * Static wrapper that lets package code call the private dismissOtherDialogs with an activity
	 * reference.
	 */
	static void dismissDialogsExcept(HomeActiviy activity, Dialog exceptDialog) {
		activity.dismissOtherDialogs(exceptDialog);
	}
	
	/**
	 * Reacts to a command string and answers the acknowledging ones through the Bluetooth service.
	 */
	static void onCommandReceived(HomeActiviy activity, String command) {
		Log.e("xxx", new StringBuilder(String.valueOf(command)).append("<=========").toString());
		// "May" and "Man" both cancel the pending 308 (posted 15000 ms after progress reaches 90)
		// and 290. They then post 291 or 295.
		if (command.equals("May")) {
			activity.handler.removeMessages(308);
			activity.handler.removeMessages(290);
			activity.handler.sendEmptyMessage(291);
		}
		else if (command.equals("Man")) {
			activity.handler.removeMessages(308);
			activity.handler.removeMessages(290);
			activity.handler.sendEmptyMessage(295);
		}
		else if (command.equals("MSI")) {
			activity.handler.removeMessages(292);
			// The "MSy" reply is sent only once the service reference is set. Before binding
			// completes, MSI is processed without an answer.
			if (activity.linkService != null) {
				Log.e("xxx", "=========> MSy");
				activity.linkService.sendCommand("MSy", (byte) 77);
			}
			// Before MSC, focused MSIs are counted while settings are not open. Trace: count 1
			// starts the slow fill and posts 291 after 1 s. Counts 2 to 11 each post 291 again.
			// Count 12 resets the counter, drops pending 291s, posts 296, then 310 after 100 ms.
			if (!activity.mscReceived) {
				if (activity.firstMsi) {
					activity.firstMsi = false;
					activity.handler.sendEmptyMessage(281);
				}
				else if (!activity.settingsOpened && activity.windowFocused) {
					activity.msiCounter++;
					if (activity.msiCounter < 12) {
						if (activity.msiCounter == 1) {
							activity.progressView.animateSlowlyToFull();
						}
						activity.handler.sendEmptyMessageDelayed(291, 1000);
					}
					else {
						activity.msiCounter = 0;
						activity.handler.removeMessages(291);
						activity.handler.sendEmptyMessage(296);
						activity.handler.sendEmptyMessageDelayed(310, 100);
					}
				}
			}
			else {
				// After MSC, progress must be between 90 and 99 to act. At 95 it posts 295 after
				// 500 ms and 310 after 100 ms; at 100 it posts nothing. It clears mmnReceived when
				// an image dialog exists.
				activity.msiHandled = true;
				int progress = activity.progressView.getProgress();
				if (progress >= 90 && progress < 100) {
					if (activity.imageDialog != null) {
						activity.mmnReceived = false;
					}
					activity.handler.sendEmptyMessageDelayed(295, 500);
					activity.handler.sendEmptyMessageDelayed(310, 100);
				}
			}
		}
		else if (command.equals("MSC")) {
			// Cancels any pending 292 before posting 293, so the two never both fire for this MSC.
			activity.handler.removeMessages(292);
			// Setting this sends every later MSI down the post-MSC branch until retry clears
			// it.
			activity.mscReceived = true;
			if (activity.linkService != null) {
				Log.e("xxx", "=========> MSy");
				activity.linkService.sendCommand("MSy", (byte) 77);
			}
			activity.handler.sendEmptyMessage(293);
		}
		else if (command.equals("MMC")) {
			// MMC cancels pending 294 and clears mmnReceived. clearDialogs then dismisses and
			// nulls every dialog before 288 is posted.
			activity.handler.removeMessages(294);
			activity.mmnReceived = false;
			if (activity.linkService != null) {
				Log.e("xxx", "=========> Mmy");
				activity.linkService.sendCommand("Mmy", (byte) 77);
			}
			activity.clearDialogs();
			activity.handler.sendEmptyMessage(288);
		}
		else if (command.equals("MMN")) {
			// MMN sets mmnReceived and replies "Mmn". It dismisses every other showing dialog but
			// keeps the image dialog. If imageDialog is still null, null is passed and all showing
			// dialogs go.
			activity.handler.removeMessages(294);
			activity.mmnReceived = true;
			if (activity.linkService != null) {
				Log.e("xxx", "=========> Mmn");
				activity.linkService.sendCommand("Mmn", (byte) 77);
			}
			activity.dismissOtherDialogs(activity.imageDialog);
			// A new image dialog is built only when none is held, so repeated MMN commands do not
			// stack dialogs or repost 310.
			if (activity.imageDialog == null) {
				activity.imageDialog = new Dialog(activity, Styles.dialogTheme);
				LinearLayout layout = (LinearLayout) LayoutInflater.from(activity).inflate(LayoutIds.imageDialogId, null);
				ImageView imageView = (ImageView) layout.findViewById(ViewIds.dialogImage);
				// The click listener receives both the activity and the ImageView it is attached
				// to.
				imageView.setOnClickListener(new HomeActivityImageDialogClickListener(activity, imageView));
				activity.imageDialog.setContentView(layout);
				activity.imageDialog.setCancelable(false);
				activity.imageDialog.setCanceledOnTouchOutside(false);
				activity.imageDialog.show();
				activity.handler.sendEmptyMessageDelayed(310, 100);
			}
		}
	}
	
	static void clearBluetoothOffDialog(HomeActiviy activity) {
		activity.bluetoothOffDialog = null;
	}
	
	static void clearLinkLostDialog(HomeActiviy activity) {
		activity.linkLostDialog = null;
	}
	
	static void clearMirrorUnavailableDialog(HomeActiviy activity) {
		activity.mirrorUnavailableDialog = null;
	}
	
	static void clearMirrorOffDialog(HomeActiviy activity) {
		activity.mirrorOffDialog = null;
	}
	
	static void clearNoAnswerDialog(HomeActiviy activity) {
		activity.noAnswerDialog = null;
	}
	
	static void setDeviceConnectedShown(HomeActiviy activity) {
		activity.deviceConnectedShown = true;
	}
	
	static void setScreenSharedShown(HomeActiviy activity) {
		activity.screenSharedShown = true;
	}
	
	/**
	 * Unlike dismissOtherDialogs, this nulls all seven fields, including dialogs that were not
	 * showing. The next show call or MMN then always builds a fresh dialog.
	 */
	final void clearDialogs() {
		dismissOtherDialogs(null);
		mirrorUnavailableDialog = null;
		mirrorOffDialog = null;
		imageDialog = null;
		bluetoothOffDialog = null;
		linkLostDialog = null;
		noDeviceDialog = null;
		noAnswerDialog = null;
	}
	
	static void showBluetoothOffDialog(HomeActiviy activity) {
		activity.bluetoothOffDialog = new Dialog(activity, Styles.dialogTheme);
		LinearLayout layout = (LinearLayout) LayoutInflater.from(activity).inflate(LayoutIds.dialogId, null);
		((TextView) layout.findViewById(ViewIds.dialogMessage)).setText(StringRes.bluetoothOffMessage);
		TextView confirmView = (TextView) layout.findViewById(ViewIds.dialogConfirmButton);
		TextView cancelView = (TextView) layout.findViewById(ViewIds.dialogCancelButton);
		confirmView.setOnClickListener(new HomeActivityBluetoothOffDialogClickListener(activity));
		cancelView.setOnClickListener(new HomeActivityBluetoothOffDialogCancelListener(activity));
		activity.bluetoothOffDialog.setContentView(layout);
		activity.bluetoothOffDialog.setCancelable(false);
		activity.bluetoothOffDialog.setCanceledOnTouchOutside(false);
		activity.bluetoothOffDialog.show();
	}
	
	static void setBluetoothSettingsOpened(HomeActiviy activity) {
		activity.bluetoothSettingsOpened = true;
	}
	
	static void showNoDeviceDialog(HomeActiviy activity) {
		activity.noDeviceDialog = new Dialog(activity, Styles.dialogTheme);
		LinearLayout layout = (LinearLayout) LayoutInflater.from(activity).inflate(LayoutIds.dialogId, null);
		((TextView) layout.findViewById(ViewIds.dialogMessage)).setText(StringRes.noDeviceMessage);
		TextView confirmView = (TextView) layout.findViewById(ViewIds.dialogConfirmButton);
		TextView cancelView = (TextView) layout.findViewById(ViewIds.dialogCancelButton);
		confirmView.setOnClickListener(new HomeActivityNoDeviceDialogClickListener(activity));
		cancelView.setOnClickListener(new HomeActivityNoDeviceDialogCancelListener(activity));
		activity.noDeviceDialog.setContentView(layout);
		activity.noDeviceDialog.setCancelable(false);
		activity.noDeviceDialog.setCanceledOnTouchOutside(false);
		activity.noDeviceDialog.show();
	}
	
	static void showLinkLostDialog(HomeActiviy activity) {
		activity.linkLostDialog = new Dialog(activity, Styles.dialogTheme);
		LinearLayout layout = (LinearLayout) LayoutInflater.from(activity).inflate(LayoutIds.dialogId, null);
		((TextView) layout.findViewById(ViewIds.dialogMessage)).setText(StringRes.linkLostMessage);
		TextView confirmView = (TextView) layout.findViewById(ViewIds.dialogConfirmButton);
		TextView cancelView = (TextView) layout.findViewById(ViewIds.dialogCancelButton);
		confirmView.setOnClickListener(new HomeActivityLinkLostDialogClickListener(activity));
		cancelView.setOnClickListener(new HomeActivityLinkLostDialogCancelListener(activity));
		activity.linkLostDialog.setContentView(layout);
		activity.linkLostDialog.setCancelable(false);
		activity.linkLostDialog.setCanceledOnTouchOutside(false);
		activity.linkLostDialog.show();
	}
	
	static void setConnectFailed(HomeActiviy activity) {
		activity.connectFailed = true;
	}
	
	static void showNoAnswerDialog(HomeActiviy activity) {
		activity.noAnswerDialog = new Dialog(activity, Styles.dialogTheme);
		LinearLayout layout = (LinearLayout) LayoutInflater.from(activity).inflate(LayoutIds.dialogId, null);
		((TextView) layout.findViewById(ViewIds.dialogMessage)).setText(StringRes.noAnswerMessage);
		TextView confirmView = (TextView) layout.findViewById(ViewIds.dialogConfirmButton);
		TextView cancelView = (TextView) layout.findViewById(ViewIds.dialogCancelButton);
		confirmView.setOnClickListener(new HomeActivityNoAnswerDialogClickListener(activity));
		cancelView.setOnClickListener(new HomeActivityNoAnswerDialogCancelListener(activity));
		activity.noAnswerDialog.setContentView(layout);
		activity.noAnswerDialog.setCancelable(false);
		activity.noAnswerDialog.setCanceledOnTouchOutside(false);
		activity.noAnswerDialog.show();
	}
	
	static void setSettingsOpened(HomeActiviy activity) {
		activity.settingsOpened = true;
	}
	
	/**
	 * Cancelling the old timer first keeps only one status check running. The task runs at once
	 * and then every 2000 ms on the Timer's own thread, not the UI thread.
	 */
	public final void startStatusCheck() {
		if (statusCheckTimer != null) {
			statusCheckTimer.cancel();
		}
		
		statusCheckTimer = new Timer();
		statusCheckTimer.schedule(new HomeActivityStatusCheckTask(this), 0, 2000);
	}
	
	@Override
	public final void onProgress(int progress) {
		// Shows the raw progress number with no percent sign or formatting.
		progressText.setText(String.valueOf(progress));
	}
	
	@Override
	public final void onFinished() {
		// Only the stage values 30, 60, 90 and 100 start a next step; any other finishing value is
		// ignored.
		switch (progressView.getProgress()) {
			case 30:
				// At 30, posts 276 if Bluetooth is off and 275 if it is on.
				if (!DeviceUtils.isBluetoothEnabled())
					handler.sendEmptyMessage(276);
				else
					handler.sendEmptyMessage(275);
				break;
				
			case 60:
				// A failure while checking or enabling Wi-Fi is only printed, and 297 is still
				// posted.
				try {
					if (!DeviceUtils.isWifiConnected(this))
						DeviceUtils.enableWifi(this);
				}
				catch (Exception e) {
					e.printStackTrace();
				}
				
				handler.sendEmptyMessage(297);
				break;
				
			case 90:
				// At 90, posts 308 after 15 s and 289 after 1 s. A "May" or "Man" command cancels
				// 308 if it comes before then.
				handler.sendEmptyMessageDelayed(308, 15000);
				handler.sendEmptyMessageDelayed(289, 1000);
				break;
				
			case 100:
				handler.sendEmptyMessage(304);
				break;
				
			default:
				break;
		}
	}
	
	public final void retry() {
		// Dialogs go first, then every flag and counter returns to its initial value. The status
		// texts are hidden and progress drops to 0. The profile proxy is requested again, and 273
		// restarts the flow after 500 ms.
		clearDialogs();
		mirrorQueryCount = 0;
		// The chained assignment sets all four counters to 0 in one statement.
		mirrorRetryCount = macRetryCount = statusRetryCount = msiCounter = 0;
		bluetoothSettingsOpened = false;
		settingsOpened = false;
		mscReceived = false;
		firstMsi = true;
		mmnReceived = false;
		msiHandled = false;
		resolutionAcked = false;
		flowStarted = false;
		// Clears all six progress-stage flags together, so none of them survives a retry.
		connecting = bluetoothOnShown = deviceConnectedShown = screenSharedShown = connectFailed = deviceLost = false;
		
		bluetoothOnText.setVisibility(View.GONE);
		deviceConnectedText.setVisibility(View.GONE);
		screenSharedText.setVisibility(View.GONE);
		progressView.showProgress(0);
		// lastScreenSize is static, so this reset applies to every instance.
		lastScreenSize = "";
		deviceAddress = null;
		try {
			// Same null guard as onCreate: getDefaultAdapter returns null on devices without
			// Bluetooth.
			if (bluetoothAdapter != null)
				bluetoothAdapter.getProfileProxy(this, linkDeviceListener, 4);
		}
		catch (Exception e) {
			deviceAddress = null;
		}
		
		handler.sendEmptyMessageDelayed(273, 500);
	}
	
	public final void showNotification() {
		try {
			// FLAG_ONGOING_EVENT keeps the notification in place until cancelNotification removes
			// it. Both methods use id 4119.
			Notification notification = new Notification();
			notification.icon = DrawableIds.notificationIconId;
			notification.tickerText = getString(StringRes.notificationTitle);
			notification.when = System.currentTimeMillis();
			notification.flags |= Notification.FLAG_ONGOING_EVENT;
			notification.setLatestEventInfo(this, getString(StringRes.notificationTitle), getString(StringRes.notificationText), null);
			
			// If the system service lookup in onCreate failed, notificationManager is null here.
			// The resulting exception is caught below and only printed.
			notificationManager.notify(4119, notification);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public final void cancelNotification() {
		try {
			// Guards the null manager left when getSystemService threw in onCreate.
			if (notificationManager != null) {
				notificationManager.cancel(4119);
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public final void quit() {
		// Sends the "com.caractivity.finish" broadcast before finishing, so any receivers
		// registered for that action are notified.
		sendBroadcast(new Intent("com.caractivity.finish"));
		finish();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Other request codes fall through to the default branch and do nothing.
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			case REQUEST_ENABLE_BLUETOOTH: {
				if ((resultCode == RESULT_OK)) {
					handler.sendEmptyMessage(275);
				}
				else {
					handler.sendEmptyMessageDelayed(277, 2000);
				}
				break;
			}
			default: {
				break;
			}
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // requestWindowFeature must be called before setContentView; the platform rejects it once
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(LayoutIds.homeId);
        
		DeviceUtils.setPointerSpeed(this);
        
        instance = this;
        
		try {
			// A failed lookup leaves the manager null; later notification calls then catch the
			// failure.
			notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		}
		catch (Exception e) {
			notificationManager = null;
		}
		
        android.util.Log.e("xxx", "========= The Phone Model : " + Build.MODEL + " =========");
        
        progressText = (TextView) findViewById(ViewIds.progressText);
        progressView = (Indicationview) findViewById(ViewIds.indicationView);
        // Must follow the findViewById above, since setListener is called on the found view.
        progressView.setListener(this);
        
		logoView = (ImageView) findViewById(ViewIds.logoImage);
        
		badgeView = (ImageView) findViewById(ViewIds.badgeImage);
        
		bluetoothOnText = (TextView) findViewById(ViewIds.bluetoothOnText);
        deviceConnectedText = (TextView) findViewById(ViewIds.deviceConnectedText);
        screenSharedText = (TextView) findViewById(ViewIds.screenSharedText);
        
        serviceIntent = new Intent(this, BluetoothService.class);
        
        // The filter covers link connect and disconnect, adapter on/off changes and system dialog
        // closes such as Home or Recents. The receiver registered here is unregistered in
        // onDestroy.
        IntentFilter intentfilter = new IntentFilter();
        intentfilter.addAction("android.bluetooth.device.action.ACL_CONNECTED");
        intentfilter.addAction("android.bluetooth.device.action.ACL_DISCONNECTED");
        intentfilter.addAction("android.bluetooth.adapter.action.STATE_CHANGED");
        intentfilter.addAction("android.intent.action.CLOSE_SYSTEM_DIALOGS");
        registerReceiver(bluetoothStateReceiver, intentfilter);
        
		bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        
		try {
			if (bluetoothAdapter != null) {
				// Failures are swallowed and deviceAddress stays null, so onResume at stage 60
				// takes the 279 branch.
				bluetoothAdapter.getProfileProxy(this, linkDeviceListener, 4);
			}
		}
		catch (Exception e) {
			deviceAddress = null;
		}
		// 273 is posted before binding, so its handling must not assume linkService is set.
		handler.sendEmptyMessageDelayed(273, 200);
		
		// BIND_AUTO_CREATE starts the service if it is not already running.
		bindService(serviceIntent, serviceConnection, BIND_AUTO_CREATE);
	}
	
	@Override
	protected void onDestroy() {
		Log.e("xxx", "The home activity has onDestroy.");
		// Teardown cancels the notification and closes dialogs, then releases image bitmaps and
		// unregisters the receiver. It stops the status timer and the service, unbinds, and
		// finally releases the view tree.
		cancelNotification();
		clearDialogs();
		DeviceUtils.recycleImageBitmap(progressView);
		DeviceUtils.recycleImageBitmap(logoView);
		DeviceUtils.recycleImageBitmap(badgeView);
		
		if (bluetoothStateReceiver != null) {
			unregisterReceiver(bluetoothStateReceiver);
		}
		
		if (statusCheckTimer != null) {
			statusCheckTimer.cancel();
		}
		
		if (linkService != null) {
			// Lets the service finish its own work before it is stopped and the reference is
			// dropped.
			linkService.finalizeService();
			
			linkService.stopSelf();
			linkService = null;
		}
		
		stopService(serviceIntent);
		
		if (serviceConnection != null) {
			// serviceConnection is nulled after unbinding, so the null check prevents a second
			// unbind.
			unbindService(serviceConnection);
			
			serviceConnection = null;
		}
		
		ViewCleaner.release(getWindow().getDecorView());
		
		System.gc();
		
		super.onDestroy();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consumes the first Back press, so Back never closes this screen. Auto-repeat events go
		// to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Each flag is cleared before it is acted on, so only the first resume after settings
		// were opened reacts. If both flags are set, only the first one is handled.
		if (bluetoothSettingsOpened) {
			bluetoothSettingsOpened = false;
			// Only acts when the user returns at stage 60.
			if (progressView.getProgress() == 60) {
				if (deviceAddress != null) {
					handler.sendEmptyMessage(305);
				}
				else {
					handler.sendEmptyMessageDelayed(279, 500);
				}
			}
		}
		else if (settingsOpened) {
			settingsOpened = false;
			// At stage 90, resumes with 291 after 1 s, the same message MSI counting posts.
			if (progressView.getProgress() == 90) {
				handler.sendEmptyMessageDelayed(291, 1000);
			}
		}
	}
	
	@Override
	public void onStart() {
		super.onStart();
		
		// Cancels any timer left from a start without a matching stop before arming a fresh
		// one-shot check.
		if (connectionCheckTimer != null) {
			connectionCheckTimer.cancel();
		}
		
		connectionCheckTimer = new Timer();
		connectionCheckTimer.schedule(new HomeActivityConnectionCheckTask(this), 2000);
	}
	
	@Override
	public void onStop() {
		super.onStop();
		
		if (connectionCheckTimer != null) {
			// A cancelled java.util.Timer cannot be rescheduled, so the field is nulled and
			// onStart always builds a new one.
			connectionCheckTimer.cancel();
			connectionCheckTimer = null;
		}
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		// Stored before calling super. While another window has focus, later MSIs before MSC are
		// not counted.
		windowFocused = hasFocus;
		super.onWindowFocusChanged(hasFocus);
	}
}
