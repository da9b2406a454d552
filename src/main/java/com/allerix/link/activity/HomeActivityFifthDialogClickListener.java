package com.allerix.link.activity;

import android.view.View;

import com.allerix.link.DeviceUtils;

/**
 * The retry button of the fifth dialog dismisses it and turns Bluetooth off. Only then does it
 * call retry.
 */
final class HomeActivityFifthDialogClickListener implements View.OnClickListener
{
  final HomeActiviy activity;

  HomeActivityFifthDialogClickListener(HomeActiviy activity)
  {
    this.activity = activity;
  }

  @Override
  public final void onClick(View v)
  {
    if (this.activity.fifthDialog != null)
    {
      this.activity.fifthDialog.dismiss();

      HomeActiviy.clearFifthDialog(this.activity);
    }

    DeviceUtils.disableBluetooth();

    this.activity.retry();
  }
}
