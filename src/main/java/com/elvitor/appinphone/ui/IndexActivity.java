/*
 * Hosts the main screen: a sliding left menu plus a content area where several pages share
 * R.id.content_frame and only one is visible at a time. onCreate adds five pages once, hiding all
 * but the index page. switchFragment later hides the current page, shows or adds the target, and
 * resets the top bar's title and right-hand button. A BroadcastReceiver is registered in onCreate
 * for seven actions and removed in onDestroy. Static helpers that take the activity as an argument
 * show a typed alert dialog, drop the dialog reference or schedule a home relaunch. AppUtils'
 * shared pendingUpdate value is checked in onResume and onNewIntent to jump to the update page.
 */
package com.elvitor.appinphone.ui;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.allerix.link.activity.HomeActiviy;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;
import com.elvitor.appinphone.kdle.R;
import com.elvitor.appinphone.widget.BaseActivity;
import com.elvitor.appmanager.beans.StoreEntity;
import com.elvitor.appmanager.download.DownloadService;
import com.elvitor.appmanager.utils.AccountApi;
import com.elvitor.appmanager.utils.AppSotreApp;
import com.elvitor.appmanager.utils.AppStoreManager;
import com.elvitor.appmanager.utils.AppUtils;
import com.elvitor.appmanager.utils.BrocastReceiver;
import com.elvitor.appmanager.utils.IntentExtraType;

import java.util.HashMap;

/**
 * 主界面
 * 
 */
public class IndexActivity extends SlidingFragmentActivity implements
		View.OnClickListener {
	// 顶部栏左侧按钮
	private TextView leftButton;
	// 顶部栏中部文字显示
	private TextView titleView;
	// 顶部栏次侧按钮
	private TextView nextButton;
	// 当前显示的Fragment
	private Fragment currentFragment;
	/**
	 * Current alert from showAlertDialog; onStop and onDestroy dismiss it and set it back to null.
	 */
	Dialog dialog;
	IndexData_Fragment indexFragment;
	AboutData_Fragment aboutFragment;
	SettingData_Fragment settingFragment;
	DropData_Fragment dropFragment;
	UpdateData_Fragment updateFragment;

	// 侧滑菜单
	static SlidingMenu slidingMenu;
	/**
	 * Starts empty but is replaced in onCreate by the intent extra, which is null when that extra
	 * is absent.
	 */
	HashMap<String, Object> homeData = new HashMap<String, Object>();
	/**
	 * Holds the latest value passed to onWindowFocusChanged.
	 */
	boolean windowFocused = false;

	// 检查待处理的更新
	private void checkPendingUpdate() {
		// Only a pendingUpdate of exactly 2 opens the update page. pendingUpdate is then reset to 0 so the
		// switch happens once. Any other value is left as it is.
		if (AppUtils.getInstance().pendingUpdate == 2) {
			switchFragment(updateFragment);
			setTitleText(getString(R.string.left_update));
			AppUtils.getInstance().pendingUpdate = 0;
		}
	}

	// 切换左侧栏
	@Override
	public void onClick(View v) {
		// Only the top bar's left button is handled here; toggle closes the menu if it is open and
		// opens it otherwise.
		switch (v.getId()) {
		case R.id.top_bar_home_left:
			slidingMenu.toggle();
			break;
		default:
			break;
		}
	}

	// 切换内容区域显示的Fragment
	public final void switchFragment(Fragment targetFragment) {
		// The runnable goes to a Handler created on the calling thread, so it runs later on that
		// thread's looper; the rest of this method does not wait for it.
		if (targetFragment instanceof DropData_Fragment) {
			new Handler().postDelayed(new DropDataRunnable((DropData_Fragment) targetFragment), 600); // 延迟0.6秒执行
		}

		// checkAndLoadUpdates runs on every call, including when the update page is already the
		// one showing.
		if (targetFragment instanceof UpdateData_Fragment) {
			((UpdateData_Fragment) targetFragment).checkAndLoadUpdates();
		}
		if (targetFragment instanceof IndexData_Fragment) {
			StoreEntity carData = AppStoreManager.getInstance(this)
					.getStoreEntity();
			// An empty or null car name falls back to the app_name2 title.
			if (TextUtils.isEmpty(carData.S_CarName)) {
				titleView.setText(getString(R.string.app_name2));
			} else {
				titleView.setText(carData.S_CarName);
			}
			nextButton.setVisibility(View.VISIBLE);
			nextButton.setBackgroundResource(R.drawable.topbar_check);
			nextButton.setOnClickListener(new HomeRestartClickListener(this));
		} else {
			// Other pages hide the right button but still give it the back icon and a listener
			// that returns to the index page.
			nextButton.setVisibility(View.INVISIBLE);
			nextButton.setBackgroundResource(R.drawable.topbar_back);
			nextButton.setOnClickListener(new BackToIndexClickListener(this));
		}
		// Reselecting the current page skips the transaction. The top bar and slidingMenu.showContent()
		// still run.
		if (currentFragment != targetFragment) {
			FragmentTransaction ft = getSupportFragmentManager()
					.beginTransaction();
			// The five pages from onCreate are already added, so this add branch only matters for
			// a fragment that was never attached.
			if (!targetFragment.isAdded()) { // 先判断是否被add过
				// commitAllowingStateLoss lets the switch go through even after instance state was
				// saved, at the cost of the change possibly not being restored.
				ft.hide(currentFragment).add(R.id.content_frame,
						targetFragment).commitAllowingStateLoss();
			} else {
				ft.hide(currentFragment).show(targetFragment)
						.commitAllowingStateLoss();
			}
			currentFragment = targetFragment;
		}
		slidingMenu.showContent();
	}
	
	
	/**
	 * Created with this activity at field initialization and never reassigned in this class.
	 */
	private BroadcastReceiver receiver = new IndexCarStatusReceiver(this);

	// 显示连接断开等提示对话框
	static void showAlertDialog(IndexActivity activity, int type) {
		// The flag is raised before the dialog is built, and this method never lowers it.
		BaseActivity.dialogShowing = true;
		activity.dialog = new Dialog(activity, R.style.dialog);
		LinearLayout layout = (LinearLayout) LayoutInflater.from(activity).inflate(R.layout.common_dialog, null);
		TextView contentView = (TextView) layout.findViewById(R.id.dialog_content);
		// Types 1 to 4 each select one string resource; any other type leaves the content text
		// from the common_dialog layout.
		if (type == 1) {
			contentView.setText(R.string.msg_bluetooth_disconnected);
		} else if (type == 2) {
			contentView.setText(R.string.msg_mirrircast_disconnected);
		} else if (type == 3) {
			contentView.setText(R.string.msg_bluetooth_pairing_failed);
		} else if (type == 4) {
			contentView.setText(R.string.a2dp_dialog_message);
		}
		TextView okView = (TextView) layout.findViewById(R.id.dialog_ok);
		TextView cancelView = (TextView) layout.findViewById(R.id.dialog_cancel);
		// The ok listener receives the type, so its action can depend on which message is shown.
		okView.setOnClickListener(new IndexDialogOkListener(activity, type));
		cancelView.setOnClickListener(new IndexDialogDismissListener(activity));
		activity.dialog.setContentView(layout);
		// With cancelable off, back presses and taps outside do not close the dialog.
		activity.dialog.setCancelable(false);
		activity.dialog.show();
	}

	static void clearDialog(IndexActivity activity) {
		// Drops the reference without dismissing, so onStop and onDestroy then skip their dismiss
		// step.
		activity.dialog = null;
	}

	// 关闭主页并延迟执行后续处理
	static void restartHome(IndexActivity activity) {
		if (HomeActiviy.instance != null) {
			HomeActiviy.instance.finish();
		}
		// All four flags are set before the relaunch is scheduled, so they are already true when
		// HomeActivityLaunchTask runs 1500 ms later.
		BaseActivity.bluetoothUnconnectedAlert = true;
		BaseActivity.mirrorcastUnconnectedAlert = true;
		BaseActivity.bluetoothDisconnectAlert = true;
		BaseActivity.a2dpClosedAlert = true;
		new Handler().postDelayed(new HomeActivityLaunchTask(activity), 1500L);
	}

	// TEXT更新
	public final void setTitleText(String title) {
		titleView.setText(title);
	}

	// 刷新
	public final void refreshHeader() {
		// Applies the same title rule as the index branch of switchFragment but leaves the right
		// button's visibility as it is.
		StoreEntity carData = AppStoreManager.getInstance(this)
				.getStoreEntity();
		if (TextUtils.isEmpty(carData.S_CarName)) {
			titleView.setText(getString(R.string.app_name2));
		} else {
			titleView.setText(carData.S_CarName);
		}
		 nextButton.setBackgroundResource(R.drawable.topbar_check);
		 nextButton.setOnClickListener(new HomeRestartClickListener(this));
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Unchecked cast; the extra must have been put as a HashMap, or this line throws
		// ClassCastException.
		homeData = (HashMap<String, Object>) getIntent().getSerializableExtra(
				IntentExtraType.INTENT_HOME_DATA.toString());
		setBehindContentView(getLayoutInflater().inflate(R.layout.left_frame,
				null));
		FragmentTransaction leftTransaction = getSupportFragmentManager()
				.beginTransaction();
		LeftFragment leftFragment = new LeftFragment();
		leftTransaction.replace(R.id.left_frame, leftFragment);
		// The left menu fragment goes into left_frame, the behind view set just above.
		leftTransaction.commit();
		slidingMenu = getSlidingMenu();
		// These slidingMenu calls take effect in this order.
		slidingMenu.setMode(0);
		slidingMenu.i();
		slidingMenu.setFadeDegree(0.35f);
		slidingMenu.setTouchModeAbove(1);
		slidingMenu.setShadowDrawable(R.drawable.shadow);
		slidingMenu.j();
		slidingMenu.setFadeEnabled(true);
		slidingMenu.a(0.333f);
		final FragmentTransaction homeTransaction = getSupportFragmentManager()
				.beginTransaction();
		indexFragment = new IndexData_Fragment();
		aboutFragment = new AboutData_Fragment();
		settingFragment = new SettingData_Fragment();
		updateFragment = new UpdateData_Fragment();
		dropFragment = new DropData_Fragment();
		// All five pages go into content_frame in one transaction. Four are hidden at once, so
		// only indexFragment is visible, matching currentFragment.
		homeTransaction.add(R.id.content_frame, aboutFragment).hide(aboutFragment);
		homeTransaction.add(R.id.content_frame, settingFragment).hide(
				settingFragment);
		homeTransaction.add(R.id.content_frame, updateFragment).hide(updateFragment);
		homeTransaction.add(R.id.content_frame, dropFragment).hide(dropFragment);
		homeTransaction.add(R.id.content_frame, indexFragment);
		currentFragment = indexFragment;
		// commit only schedules the transaction. content_frame comes from the layout set next, and
		// executePendingTransactions then runs the transaction at once.
		homeTransaction.commit();
		setContentView(R.layout.activity_home);
		// The pages are attached now, so the home data is cached with a context before the grid is built.
		getSupportFragmentManager().executePendingTransactions();
		indexFragment.cacheHomeData(homeData);
		
		// Registering here lets AppSotreApp.finishAllActivities, called in onDestroy, include this
		// activity.
		AppSotreApp.getInstance().addActivity(this);
		
		DownloadService.getInstance(this).init();
		leftButton = (TextView) findViewById(R.id.top_bar_home_left);
		leftButton.setOnClickListener(this);
		titleView = (TextView) findViewById(R.id.top_bar_home_title);
		nextButton = (TextView) findViewById(R.id.top_bar_home_next);
		nextButton.setBackgroundResource(R.drawable.topbar_check);
		nextButton.setOnClickListener(new HomeRestartClickListener(this));
		
		SharedPreferences sharedPreferences = getSharedPreferences("com.elvitor.appstroe", Context.MODE_PRIVATE);
		String tag = sharedPreferences.getString("tuisongTag", "");
		// changeTag is called on every create while the tuisongTag preference is empty or missing.
		if (TextUtils.isEmpty(tag)) {
			new BrocastReceiver().changeTag("YOUR_PUSH_TAG", 3, this); 
		}
		
		 IntentFilter filter = new IntentFilter();
		 
		 filter.addAction("com.caractivity" ) ;
		 filter.addAction("com.caractivity.finish" ) ;
		 filter.addAction("android.intent.action.HDMI_PLUGGED" ) ;
		 filter.addAction("com.allerix.link.bluetoothstatus.unconnected" ) ;
		 filter.addAction("com.allerix.link.mirrircast.unconnected" ) ;
		 filter.addAction("com.allerix.link.bluetooth.disconect" ) ;
		 filter.addAction("com.allerix.link.a2dp.closed" ) ;
		 
		 // This receiver is registered for the seven actions above and unregistered in onDestroy.
		 registerReceiver(receiver,filter);
	}

	@Override
	protected void onDestroy() {

		// super.onDestroy runs before the receiver is unregistered and the dialogs are dismissed.
		super.onDestroy();
		if( receiver!= null )
			unregisterReceiver(receiver);
		
		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}
		if (AccountApi.exitDialog != null) {
			AccountApi.exitDialog.dismiss();
			AccountApi.exitDialog = null;
		}

		// Closing this screen also asks AppSotreApp to finish every activity it tracks;
		// System.gc() is only a request to the runtime.
		AppSotreApp.getInstance().finishAllActivities();
		System.gc();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Every key code returns true without calling super, so this activity consumes all
		// key-down events; only an unrepeated back press acts.
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Auto-repeat events from a held back key have a repeat count above 0 and are ignored.
			if (event.getRepeatCount() == 0) {
				// If slidingMenu.isMenuShowing() is false and the index page is showing, the exit prompt is
				// offered. Otherwise back returns to the index page.
				if (!slidingMenu.isMenuShowing()
						&& currentFragment instanceof IndexData_Fragment) {
					AccountApi.showExitDialog(this);
				} else {
					switchFragment(indexFragment);
				}
			}
			return true;

		}
		return true;
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		// An existing instance brought forward by a new intent rechecks pendingUpdate, just as
		// onResume does.
		checkPendingUpdate();
	}

	@Override
	protected void onResume() {
		super.onResume();

		checkPendingUpdate();
		if (HomeActiviy.instance != null) {
			// Status checking resumes only while a HomeActiviy instance exists.
			HomeActiviy.instance.startStatusCheck();
		}
	}

	@Override
	protected void onStop() {
		// Dialogs are dismissed and cleared before super.onStop, so none stays attached to a
		// stopped activity, and a later showAlertDialog builds a fresh one.
		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}
		if (AccountApi.exitDialog != null) {
			AccountApi.exitDialog.dismiss();
			AccountApi.exitDialog = null;
		}
		super.onStop();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		windowFocused = hasFocus;
		super.onWindowFocusChanged(hasFocus);
	}
}
