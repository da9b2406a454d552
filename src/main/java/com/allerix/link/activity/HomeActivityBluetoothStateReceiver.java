/*
 * Reacts to system Bluetooth and dialog-close broadcasts by updating the home activity's tracked
 * address and connection flags. An ACL connect from a car link device sets deviceAddress. An ACL
 * disconnect from that same device clears it, then either marks the pending connect as failed or
 * marks the device as lost and closes the image dialog, depending on progress. On blacklisted
 * models, adapter state changes at the first step either move to the Bluetooth-on step or quit. A
 * home or recent-apps close reason shows a notification.
 */
package com.allerix.link.activity;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.allerix.link.DeviceUtils;

  final class HomeActivityBluetoothStateReceiver extends BroadcastReceiver
  {
    final HomeActiviy activity;

    HomeActivityBluetoothStateReceiver(HomeActiviy activity)
    {
      super();
      this.activity = activity;
    }

    @Override
    public final void onReceive(Context context, Intent intent)
    {
      String action = intent.getAction();

      if (action.equals("android.bluetooth.device.action.ACL_DISCONNECTED"))
      {
        String address = null;

        BluetoothDevice device = (BluetoothDevice)intent.getParcelableExtra("android.bluetooth.device.extra.DEVICE");

        if (device != null)
        {
          address = device.getAddress();
        }

        // Disconnects from other devices are ignored, as are disconnects when no address is
        // tracked. A missing device extra gives a null address and also returns here.
        if ((this.activity.deviceAddress == null) || (address == null) || (!this.activity.deviceAddress.equals(address)))
          return;
        Log.e("xxx", "The bluetooth device address : " + this.activity.deviceAddress + " has disconnected");

        // Clearing the address first means the handler's cases 289, 291, 293, 295, 306 and 308 do
        // nothing until a car link device connects again.
        this.activity.deviceAddress = null;

        int progress = this.activity.progressView.getProgress();

        // At 60 a disconnect matters only while a connect is pending. Removing 307 keeps the
        // timeout from also showing the no-answer dialog.
        if (progress == 60)
        {
          if (!this.activity.connecting) {
            return;
          }
          HomeActiviy.setConnectFailed(this.activity);

          this.activity.connecting = false;

          this.activity.handler.removeMessages(307);
        }
        else if (progress > 60)
        {
          // Above 60 the connection step had already finished, so the loss is recorded as
          // deviceLost. Below 100, an open image dialog is also closed and the mirror state reset.
          HomeActiviy.setDeviceLost(this.activity);

          if ((progress >= 100) || (this.activity.imageDialog == null))
            return;
          HomeActiviy.resetMirrorState(this.activity);

          this.activity.imageDialog.dismiss();

          HomeActiviy.clearImageDialog(this.activity);
        }
      }
      else if (action.equals("android.bluetooth.device.action.ACL_CONNECTED")) {
        BluetoothDevice device = (BluetoothDevice)intent.getParcelableExtra("android.bluetooth.device.extra.DEVICE");

        // Only car link devices are taken, and none while deviceLost is set. The latest
        // connection overwrites the tracked address.
        if ((device == null) || (!DeviceUtils.isCarLinkDevice(device)) || (this.activity.deviceLost)) return;
        this.activity.deviceAddress = device.getAddress();

        Log.e("xxx", "The bluetooth device address : " + this.activity.deviceAddress + " has connected");
      }
      else if (action.equals("android.bluetooth.adapter.action.STATE_CHANGED"))
      {
        // This branch covers blacklisted models at the first step, where case 277 skips the quit.
        if (DeviceUtils.isBlacklistedModel() && (this.activity.progressView.getProgress() == 30))
        {
          // A missing extra gives -1, which falls to the default branch and does nothing.
          int state = intent.getIntExtra("android.bluetooth.adapter.extra.STATE", -1);

          switch (state)
          {
          case BluetoothAdapter.STATE_OFF:
            this.activity.quit();

            break;
          case BluetoothAdapter.STATE_ON:
            this.activity.handler.sendEmptyMessage(275);

            break;
          default:
            break;
          }
        }
      }
      else if (action.equals("android.intent.action.CLOSE_SYSTEM_DIALOGS"))
      {
        // TextUtils.equals compares without throwing on null, so an intent with no reason extra
        // does not fail here.
        String reason = intent.getStringExtra(this.activity.reasonKey);

        if ((TextUtils.equals(reason, this.activity.homeKey)) || (TextUtils.equals(reason, this.activity.recentAppsKey)))
        {
          this.activity.showNotification();
        }
      }
    }
  }
