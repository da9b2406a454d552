/*
 * Runs on the activity's message queue and turns numbered messages into progress steps at 30, 60,
 * 90 and 100, dialog requests and link-service commands. Many cases queue further messages on
 * activity.handler, forming timed chains. 297 starts a connect (305) with a 15 s timeout (307).
 * The pairs 289/290, 291/292 and 293/294 query and retry, then fall back to the no-answer dialog
 * (306). 304 queues 309 one second later. Once-only flags, set through HomeActiviy helpers, make
 * the step cases ignore repeated messages.
 */
package com.allerix.link.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;

import com.allerix.link.DeviceUtils;

// Drives the connection steps of the home screen and the status queries sent to the link service.
final class HomeActivityHandler extends Handler
{
  final HomeActiviy activity;

  HomeActivityHandler(HomeActiviy activity)
  {
    super();
    this.activity = activity;
  }

  @Override
  public final void handleMessage(Message msg)
  {
    switch (msg.what)
    {
    // This is the connection result. Clearing connecting and removing 307 cancels the 15 s timeout
    // queued by 305. deviceConnectedShown keeps a repeated result from running the third step
    // twice.
    case 4:
      // Once connectFailed is set, a late result is ignored entirely, so neither the flags nor the
      // progress change.
      if (this.activity.connectFailed)
        break;
      this.activity.connecting = false;
      this.activity.handler.removeMessages(307);

      if (this.activity.deviceConnectedShown)
        break;
      HomeActiviy.setDeviceConnectedShown(this.activity);

      this.activity.deviceConnectedText.setVisibility(View.VISIBLE);
      this.activity.progressView.animateProgress(90);
      break;
    case 273:
      // flowStarted lets the first step animate progress to 30 only once.
      if (this.activity.flowStarted)
        break;
      HomeActiviy.setFlowStarted(this.activity);

      this.activity.progressView.animateProgress(30);
      break;
    case 274:
      // With Bluetooth off nothing happens. Otherwise progress above 90 is pulled back to 90
      // before the Bluetooth settings screen opens.
      if (!DeviceUtils.isBluetoothEnabled())
        break;
      if (this.activity.progressView.getProgress() > 90)
        this.activity.progressView.setProgress(90);
      HomeActiviy.setBluetoothSettingsOpened(this.activity);

      DeviceUtils.openBluetoothSettings(this.activity);
      break;
    case 275:
      // Both 277 and the state receiver send 275; bluetoothOnShown lets only the first raise
      // progress to 60.
      if (this.activity.bluetoothOnShown)
        break;
      HomeActiviy.setBluetoothOnShown(this.activity);

      this.activity.bluetoothOnText.setVisibility(View.VISIBLE);
      this.activity.progressView.animateProgress(60);
      break;
    case 276:
      Intent i = new Intent("android.bluetooth.adapter.action.REQUEST_ENABLE");
      // The enable dialog's result arrives in onActivityResult with this request code.
      this.activity.startActivityForResult(i, HomeActiviy.REQUEST_ENABLE_BLUETOOTH);

      break;
    case 277:
      // With Bluetooth off, blacklisted models stay open, because there the state receiver handles
      // the adapter turning on or off at progress 30. Other models quit.
      if (DeviceUtils.isBluetoothEnabled())
      {
        this.activity.handler.sendEmptyMessage(275);
      }
      else {
        if (DeviceUtils.isBlacklistedModel())
          break;
        this.activity.quit();
      }
      break;
    // Each dialog case shows a new dialog only when its field is null after dismissDialogsExcept.
    case 278:
      HomeActiviy.dismissDialogsExcept(this.activity, this.activity.bluetoothOffDialog);

      if (this.activity.bluetoothOffDialog == null)
        HomeActiviy.showBluetoothOffDialog(this.activity);

      break;
    case 279:
      // Unlike 278, this dialog is shown only while Bluetooth is on.
      if (!DeviceUtils.isBluetoothEnabled())
        break;
      HomeActiviy.dismissDialogsExcept(this.activity, this.activity.noDeviceDialog);

      if (this.activity.noDeviceDialog == null)
        HomeActiviy.showNoDeviceDialog(this.activity);

      break;
    case 280:
      HomeActiviy.dismissDialogsExcept(this.activity, this.activity.linkLostDialog);

      if (this.activity.linkLostDialog == null)
        HomeActiviy.showLinkLostDialog(this.activity);

      break;
    case 281:
      this.activity.progressView.setProgress(90);

      HomeActiviy.setSettingsOpened(this.activity);
      DeviceUtils.openSettings(this.activity);

      break;
    case 304:
      this.activity.sendBroadcast(new Intent("com.caractivity"));

      // The task moves to the back one second after the broadcast.
      this.activity.handler.sendEmptyMessageDelayed(309, 1000L);

      break;
    case 309:
      this.activity.moveTaskToBack(true);

      break;
    case 288:
      if (this.activity.screenSharedShown)
        break;
      HomeActiviy.setScreenSharedShown(this.activity);

      this.activity.screenSharedText.setVisibility(View.VISIBLE);
      this.activity.progressView.animateProgress(100);
      break;
    case 289:
      // Without Bluetooth or a tracked address the chain stops here and no 290 is queued.
      if ((!DeviceUtils.isBluetoothEnabled()) || (this.activity.deviceAddress == null))
        break;
      if (this.activity.linkService != null)
      {
        String mac = DeviceUtils.getMacAddress(this.activity);

        // When getMacAddress returns null, a fixed address string is sent instead, so the query
        // still goes out.
        if (mac != null) {
          Log.e("xxx", "=========> " + "MA" + mac);
          this.activity.linkService.sendCommand("MA" + mac, (byte) 77);
        } else {
          Log.e("xxx", "=========> " + "MA00:00:00:00:00:00");
          this.activity.linkService.sendCommand("MA00:00:00:00:00:00", (byte) 77);
        }
      }

      // Retry check for the MAC address query
      this.activity.handler.sendEmptyMessageDelayed(290, 2000L);

      break;
    case 305:
      // The timeout is queued even when linkService is null, so 307 still fires after 15 s and
      // clears connecting.
      this.activity.handler.sendEmptyMessageDelayed(307, 15000L);

      // connecting is set only when the connect call is actually made. Case 4 and the state
      // receiver read it.
      if (this.activity.linkService != null) {
        this.activity.connecting = true;

        this.activity.linkService.connect(this.activity.deviceAddress);
      }

      break;
    // 289 queues 290 after 2 s, and 290 resends 289 while the count is 1 to 5. The MAC therefore
    // goes out up to 6 times over about 12 s before the no-answer dialog (306). The count is
    // never reset here.
    case 290:
      this.activity.macRetryCount += 1;

      if (this.activity.macRetryCount <= 5)
      {
        this.activity.handler.sendEmptyMessage(289);
      }
      else
      {
        // 289, 308 and 290 are all removed before 306 is sent, so no further query or check
        // follows the dialog.
        this.activity.handler.removeMessages(289);
        this.activity.handler.removeMessages(308);
        this.activity.handler.removeMessages(290);

        this.activity.handler.sendEmptyMessage(306);
      }

      break;
    // This is skipped while the mirror-unavailable dialog is open. It uses the same 2 s,
    // five-retry loop through 292.
    case 291:
      if ((!DeviceUtils.isBluetoothEnabled()) || (this.activity.deviceAddress == null) || (this.activity.mirrorUnavailableDialog != null))
        break;
      if (this.activity.linkService != null)
      {
        Log.e("xxx", "=========> " + "MS?");
        this.activity.linkService.sendCommand("MS?", (byte) 77);
      }

      this.activity.handler.sendEmptyMessageDelayed(292, 2000L);

      break;
    case 292:
      // statusRetryCount is not reset here. Once it passes 5, a later 291 sends once, and its 292
      // goes straight to 306.
      this.activity.statusRetryCount += 1;

      if (this.activity.statusRetryCount <= 5)
      {
        this.activity.handler.sendEmptyMessage(291);
      }
      else
      {
        this.activity.handler.removeMessages(291);
        this.activity.handler.removeMessages(292);

        this.activity.handler.sendEmptyMessage(306);
        // After the retries run out, the progress animation is also cleared, 100 ms after the
        // no-answer dialog is requested.
        this.activity.handler.sendEmptyMessageDelayed(310, 100L);
      }

      break;
    case 293:
      // Same guard as 289. The MM? loop counts in mirrorRetryCount and, after five resends, ends
      // like 292.
      if ((!DeviceUtils.isBluetoothEnabled()) || (this.activity.deviceAddress == null))
        break;
      if (this.activity.linkService != null)
      {
        Log.e("xxx", "=========> " + "MM?");
        this.activity.linkService.sendCommand("MM?", (byte) 77);
      }

      this.activity.handler.sendEmptyMessageDelayed(294, 2000L);

      break;
    case 294:
      this.activity.mirrorRetryCount += 1;

      if (this.activity.mirrorRetryCount <= 5)
      {
        this.activity.handler.sendEmptyMessage(293);
      }
      else
      {
        this.activity.handler.removeMessages(293);
        this.activity.handler.removeMessages(294);

        this.activity.handler.sendEmptyMessage(306);
        this.activity.handler.sendEmptyMessageDelayed(310, 100L);
      }

      break;
    case 295:
      if ((!DeviceUtils.isBluetoothEnabled()) || (this.activity.deviceAddress == null))
        break;
      HomeActiviy.dismissDialogsExcept(this.activity, this.activity.mirrorUnavailableDialog);

      if (this.activity.mirrorUnavailableDialog == null)
        HomeActiviy.showMirrorUnavailableDialog(this.activity);

      break;
    case 296:
      HomeActiviy.dismissDialogsExcept(this.activity, this.activity.mirrorOffDialog);

      if (this.activity.mirrorOffDialog == null)
        HomeActiviy.showMirrorOffDialog(this.activity);

      break;
    case 297:
      // startStatusCheck runs before the branch. With an address, the connect starts at once
      // through 305; without one, Bluetooth settings open after 500 ms through 274.
      this.activity.startStatusCheck();

      if (this.activity.deviceAddress != null)
      {
        this.activity.handler.sendEmptyMessage(305);
      }
      else
      {
        this.activity.handler.sendEmptyMessageDelayed(274, 500L);
      }

      break;
    case 7:
      // msg.obj must be a String, or the cast throws ClassCastException.
      HomeActiviy.onCommandReceived(this.activity, (String) msg.obj);

      break;
    case 306:
      // With Bluetooth off or no tracked address, the shared no-answer end of the retry chains
      // does nothing.
      if ((!DeviceUtils.isBluetoothEnabled()) || (this.activity.deviceAddress == null)) break;
      HomeActiviy.dismissDialogsExcept(this.activity, this.activity.noAnswerDialog);

      if (this.activity.noAnswerDialog == null)
        HomeActiviy.showNoAnswerDialog(this.activity);

      break;
    case 307:
      // Connection attempt timed out
      this.activity.connecting = false;

      // The no-answer dialog appears only if progress is still exactly 60 when the timeout fires.
      if (this.activity.progressView.getProgress() == 60)
      {
        HomeActiviy.dismissDialogsExcept(this.activity, this.activity.noAnswerDialog);

        if (this.activity.noAnswerDialog == null)
          HomeActiviy.showNoAnswerDialog(this.activity);
      }

      break;
    case 308:
      // This check shows the no-answer dialog only while progress is exactly 90, the step set by
      // case 4.
      if ((!DeviceUtils.isBluetoothEnabled()) || (this.activity.deviceAddress == null) || 
        (this.activity.progressView.getProgress() != 90)) break;
      HomeActiviy.dismissDialogsExcept(this.activity, this.activity.noAnswerDialog);

      if (this.activity.noAnswerDialog == null)
        HomeActiviy.showNoAnswerDialog(this.activity);

      break;
    case 8:
      // The status task clears this flag whenever the screen size changes, and keeps resending the
      // size until this message sets it again.
      this.activity.resolutionAcked = true;
      Log.e("yyy", "R <=========");
      break;
    case 310:
      // In the retry chains, 310 arrives 100 ms after 306.
      this.activity.progressView.clearAnimation();
      break;
    default:
      break;
    }
  }
}
