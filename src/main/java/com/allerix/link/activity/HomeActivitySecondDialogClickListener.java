package com.allerix.link.activity;

import android.view.View;

import com.allerix.link.DeviceUtils;

/**
 * The retry button of the second dialog dismisses it and turns Bluetooth off. Only then does it
 * call retry.
 */
final class HomeActivitySecondDialogClickListener implements View.OnClickListener
{
  final HomeActiviy activity;

  HomeActivitySecondDialogClickListener(HomeActiviy activity)
  {
    this.activity = activity;
  }

  @Override
  public final void onClick(View v)
  {
    if (this.activity.secondDialog != null)
    {
      this.activity.secondDialog.dismiss();

      HomeActiviy.clearSecondDialog(this.activity);
    }

    DeviceUtils.disableBluetooth();

    this.activity.retry();
  }
}
