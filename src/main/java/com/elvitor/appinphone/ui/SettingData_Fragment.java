/*
 * Backs a settings page with five switches, each storing a boolean in PrefsUtil with inverted
 * sense, so a checked switch saves false. The push and tone switches also call JPush to stop or
 * resume notifications or set the silent period. onCreateView inflates the layout, wires the
 * listeners and copies the saved values back into the switches, reapplying the push state. The
 * clear button opens a confirm dialog whose OK listener deletes the package files of downloads
 * recorded as installed and reports how many files went and their total size.
 */
package com.elvitor.appinphone.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.lidroid.xutils.DbUtils;
import com.elvitor.appinphone.kdle.R;
import com.elvitor.appinphone.widget.CheckSwitchButton;
import com.elvitor.appmanager.download.DownloadInfo;
import com.elvitor.appmanager.utils.DownloadStatus;
import com.elvitor.appmanager.utils.AppUtils;
import com.elvitor.appmanager.utils.LoadingDialog;
import com.elvitor.appmanager.utils.PrefsUtil;

import java.io.File;
import java.text.DecimalFormat;
import java.util.List;

public class SettingData_Fragment extends Fragment implements
		View.OnClickListener, CompoundButton.OnCheckedChangeListener {

	private CheckSwitchButton installSwitch, flowSwitch, deleteSwitch,
			pushSwitch, toneSwitch;

	private Button clearButton;

	Context context;
	View rootView;
	AppUtils appHelper;
	LoadingDialog loadingDialog;

	/**
	 * Public and shared with the two listeners below, which dismiss whichever dialog it currently
	 * holds.
	 */
	public Dialog clearDialog = null;

	class SettingDataConfirmListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			clearDialog.dismiss();
			deleteInstalledApks();
		}
	}

	class SettingDataCancelListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			clearDialog.dismiss();
		}
	}

	// 删除已安装应用的安装包，并提示删除数量和释放的空间
	void deleteInstalledApks() {
		// Runs on the thread that handled the OK click; the loading dialog is shown and dismissed
		// within this one call.
		loadingDialog.show();
		DbUtils dbUtils = null;
		// If the database cannot be opened, the exception is dropped and downloadInfos stays null,
		// which ends in count 0 and the nothing-deleted toast.
		try {
			dbUtils = DbUtils.create(getActivity());
		} catch (Exception e) {
		}
		List<DownloadInfo> downloadInfos;
		if (dbUtils != null) {
			try {
				downloadInfos = dbUtils.findAll(DownloadInfo.class);
			} catch (Exception e) {
				e.printStackTrace();
				downloadInfos = null;
			}
		} else {
			downloadInfos = null;
		}
		int count = 0;
		float totalSize = 0.0F;
		if (downloadInfos != null) {
			for (DownloadInfo info : downloadInfos) {
				// Status is stored as the enum ordinal, so reordering the DownloadStatus constants
				// would change which rows match.
				if (info.getAppstatus() == DownloadStatus.STATUS_INSTALLED.ordinal()) {
					// The size is added before deleting, whatever the deletion outcome; count is
					// passed to deleteFile and replaced by what it returns.
					totalSize += appHelper.getFileSize(new File(info.getFileSavePath()));
					count = appHelper.deleteFile(info.getFileSavePath(), count);
				}
			}
		}
		loadingDialog.dismiss();
		if (count == 0) {
			appHelper.showToast(rootView.getContext(), getString(R.string.delect_file2), true);
		} else {
			DecimalFormat format = new DecimalFormat("##0.00");
			// Divides twice by 1024: a totalSize of 5242880 gives 5.0, which ##0.00 formats as
			// "5.00" and shows as "5.00M"; 0.5 shows as "0.50".
			String size = format.format(totalSize / 1024.0F / 1024.0F) + "M";
			appHelper.showToast(rootView.getContext(),
					count + getString(R.string.delect_file1) + size, true);
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

		// Each switch saves the inverse of its checked state. onCreateView reads with a default of
		// false, so a fresh install shows every switch checked.
		switch (buttonView.getId()) {
		case R.id.switchbutton_install:

			if (isChecked) {
				PrefsUtil.putBoolean("set_install", false, context);
			} else {
				PrefsUtil.putBoolean("set_install", true, context);
			}
			break;
		case R.id.switchbutton_flow:

			if (isChecked) {
				PrefsUtil.putBoolean("set_flow", false, context);
			} else {
				PrefsUtil.putBoolean("set_flow", true, context);
			}
			break;
		case R.id.switchbutton_delect:

			if (isChecked) {
				PrefsUtil.putBoolean("set_delect_apk", false, context);
			} else {
				PrefsUtil.putBoolean("set_delect_apk", true, context);
			}
			break;

		case R.id.switchbutton_msg:

			if (isChecked) {
				// The preference is written before the JPush call and any JPush exception is
				// ignored, so the saved value stays even if the push call fails.
				PrefsUtil.putBoolean("set_push_msg", false, context);
				try {
					JPushInterface.stopPush(context);
				} catch (Exception e) {
				}
			} else {
				PrefsUtil.putBoolean("set_push_msg", true, context);
				try {
					JPushInterface.resumePush(context);
				} catch (Exception e) {
				}
				
			}
			break;

		case R.id.switchbutton_msg_tone:

			if (isChecked) {
				PrefsUtil.putBoolean("set_msg_tone", false, context);
				try {
					// The arguments are start hour and minute, then end hour and minute; 00 and 01
					// are octal literals equal to 0 and 1. Checked sets silence from 0:01 to
					// 23:58, nearly all day, and unchecked sets 23:58 to 0:01, a three-minute
					// window across midnight.
					JPushInterface.setSilenceTime(rootView.getContext(), 00, 01 , 23, 58);
				} catch (Exception e) {
				}
			} else {
				PrefsUtil.putBoolean("set_msg_tone", true, context);
				try {
					JPushInterface.setSilenceTime(rootView.getContext(), 23, 58 , 00, 01);
				} catch (Exception e) {
				}
			}
			break;

		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.setting_btnclear:
			if (clearDialog == null || !clearDialog.isShowing()) {
				// A new dialog is built only when none is showing, so repeated taps do not stack
				// dialogs; its listeners are created again with it.
				clearDialog = new Dialog(context, R.style.dialog);
				LinearLayout dialogBody = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.common_dialog, null);
				TextView confirmButton = (TextView) dialogBody.findViewById(R.id.dialog_ok);
				TextView cancelButton = (TextView) dialogBody.findViewById(R.id.dialog_cancel);
				TextView contentView = (TextView)dialogBody.findViewById(R.id.dialog_content);

				confirmButton.setText(getString(R.string.ok));
				cancelButton.setText(getString(R.string.cancel));
				contentView.setText(getString(R.string.setting_delect_all_apks));

				clearDialog.setContentView(dialogBody);
				clearDialog.setCancelable(true);

				confirmButton
						.setOnClickListener(new SettingDataConfirmListener());
				cancelButton
						.setOnClickListener(new SettingDataCancelListener());

				clearDialog.show();
			}
			break;

		default:
			break;
		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Kept across configuration changes, though this method still runs again and rebuilds
		// rootView and context.
		setRetainInstance(true);
		rootView = inflater.inflate(R.layout.setting_fragment, null);
		context = rootView.getContext();
		
		appHelper = AppUtils.getInstance();

		installSwitch = (CheckSwitchButton) rootView
				.findViewById(R.id.switchbutton_install);
		flowSwitch = (CheckSwitchButton) rootView
				.findViewById(R.id.switchbutton_flow);
		deleteSwitch = (CheckSwitchButton) rootView
				.findViewById(R.id.switchbutton_delect);
		pushSwitch = (CheckSwitchButton) rootView
				.findViewById(R.id.switchbutton_msg);

		toneSwitch = (CheckSwitchButton) rootView
				.findViewById(R.id.switchbutton_msg_tone);

		installSwitch.setOnCheckedChangeListener(this);
		flowSwitch.setOnCheckedChangeListener(this);
		deleteSwitch.setOnCheckedChangeListener(this);
		pushSwitch.setOnCheckedChangeListener(this);
		toneSwitch.setOnCheckedChangeListener(this);

		clearButton = (Button) rootView.findViewById(R.id.setting_btnclear);
		clearButton.setOnClickListener(this);

		loadingDialog = new LoadingDialog(rootView.getContext(),
				getString(R.string.loading));

		// Reading applies the same inversion, so a stored true unchecks the switch. Listeners are
		// attached first, so if setChecked reports a change, onCheckedChanged writes back the
		// value just read.
		if (PrefsUtil.getBoolean("set_install", context, false)) {
			installSwitch.setChecked(false);
		} else {
			installSwitch.setChecked(true);
		}

		if (PrefsUtil.getBoolean("set_flow", context, false)) {
			flowSwitch.setChecked(false);
		} else {
			flowSwitch.setChecked(true);
		}

		if (PrefsUtil.getBoolean("set_delect_apk", context, false)) {
			deleteSwitch.setChecked(false);
		} else {
			deleteSwitch.setChecked(true);
		}

		// The push state is reapplied each time the view is built, so JPush is told the saved
		// setting on every creation.
		if (PrefsUtil.getBoolean("set_push_msg", context, false)) {
			pushSwitch.setChecked(false);
			// 恢复通知
			try {
				JPushInterface.resumePush(context);
			} catch (Exception e) {
			}
		} else {
			pushSwitch.setChecked(true);
			// 暂停通知
			try {
				JPushInterface.stopPush(context);
			} catch (Exception e) {
			}
		}

		// Both branches call initPushNotification and differ only in switch position; the silent
		// period itself is set only from onCheckedChanged.
		if (PrefsUtil.getBoolean("set_msg_tone", context, false)) {
			toneSwitch.setChecked(false);
			appHelper.initPushNotification(rootView.getContext());
		} else {
			toneSwitch.setChecked(true);
			appHelper.initPushNotification(rootView.getContext());
		}

		return rootView;
	}
}
