package com.allerix.link.activity;

import android.bluetooth.BluetoothProfile;
import android.content.Intent;
import android.util.Log;

import com.allerix.link.DeviceUtils;

import java.util.TimerTask;

  /**
   * This runs on a Timer thread, so it reaches the UI only through handler messages and
   * broadcasts.
   */
  final class HomeActivityStatusCheckTask extends TimerTask
  {
    final HomeActiviy activity;

    HomeActivityStatusCheckTask(HomeActiviy activity)
    {
      super();
      this.activity = activity;
    }

    @Override
    public final void run()
    {
      int progress = this.activity.progressView.getProgress();
      boolean bluetoothStatus = DeviceUtils.isBluetoothEnabled();

      // Dialogs are raised only between 60 and 99 while windowFocused is set. Bluetooth off leads
      // to the Bluetooth-off dialog. Bluetooth on with a failed or ignored connection leads to the
      // link-lost dialog.
      if ((progress >= 60) && (progress < 100) && (this.activity.windowFocused))
      {
        if (!bluetoothStatus)
        {
          if (this.activity.bluetoothOffDialog == null)
          {
            if (progress > 90)
            {
              this.activity.handler.sendEmptyMessageDelayed(310, 100L);
            }

            this.activity.handler.sendEmptyMessage(278);
          }
        }
        else if ((this.activity.linkLostDialog == null) && ((this.activity.connectFailed) || (this.activity.deviceLost)))
        {
          if (progress > 90)
          {
            this.activity.handler.sendEmptyMessageDelayed(310, 100L);
          }

          this.activity.handler.sendEmptyMessage(280);
        }

      }

      if ((bluetoothStatus) && (this.activity.deviceAddress != null) && (progress >= 90))
      {
        String width = String.valueOf(DeviceUtils.getScreenWidth(this.activity));
        String height = String.valueOf(DeviceUtils.getScreenHeight(this.activity));
        // For example, a 1080 by 1920 screen gives "1080/1920".
        String screenSize = width + "/" + height;

        // Resend the screen size until the device acknowledges it, then only send a heartbeat
        if (!HomeActiviy.lastScreenSize.equals(screenSize))
        {
          // A changed size clears the acknowledgement, so it is resent with type 82 until case 8
          // sets it again.
          this.activity.resolutionAcked = false;

          if (this.activity.linkService != null)
          {
            Log.e("yyy", "=========> " + screenSize);
            this.activity.linkService.sendCommand(screenSize, (byte) 82);
          }

        }
        else if (!this.activity.resolutionAcked)
        {
          if (this.activity.linkService != null)
          {
            Log.e("yyy", "=========> " + screenSize);
            this.activity.linkService.sendCommand(screenSize, (byte) 82);
          }
        } else {
          if (this.activity.linkService != null)
          {
            this.activity.linkService.sendCommand(screenSize, (byte) 88);
          }

        }

        // lastScreenSize is static, so the comparison spans every instance.
        HomeActiviy.lastScreenSize = screenSize;

        if (this.activity.mmnReceived)
        {
          this.activity.mirrorQueryCount += 1;

          // MM? is resent on up to 10 ticks. On the 11th the mirror state is reset and the
          // no-answer dialog shown.
          if (this.activity.mirrorQueryCount <= 10)
          {
            if (this.activity.linkService != null)
            {
              Log.e("xxx", "=========> " + "MM?");
              this.activity.linkService.sendCommand("MM?", (byte) 77);
            }
          }
          else
          {
            HomeActiviy.resetMirrorState(this.activity);
            this.activity.handler.sendEmptyMessage(306);

            this.activity.handler.sendEmptyMessageDelayed(310, 100L);
          }
        }
      }

      if (progress == 100)
      {
        if (!bluetoothStatus)
        {
          this.activity.sendBroadcast(new Intent("com.allerix.link.bluetoothstatus.unconnected"));
        }
        else if (this.activity.deviceAddress == null)
        {
          this.activity.sendBroadcast(new Intent("com.allerix.link.bluetooth.disconect"));
        }
        else if (this.activity.msiHandled)
        {
          this.activity.sendBroadcast(new Intent("com.allerix.link.mirrircast.unconnected"));
        }
        else
        {
          try
          {
            if (this.activity.bluetoothAdapter != null)
            {
              // The proxy arrives later in a2dpListener, and any exception here is only logged.
              this.activity.bluetoothAdapter.getProfileProxy(this.activity, this.activity.a2dpListener, BluetoothProfile.A2DP);
            }
          }
          catch (Exception e)
          {
            Log.e("xxx", "Get a2dp status exception");
          }
        }
      }
    }
  }
