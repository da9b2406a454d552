package com.allerix.link.activity;

import android.view.View;

import com.allerix.link.DeviceUtils;

/**
 * The retry button of the link-lost dialog dismisses it and turns Bluetooth off. Only then does it
 * call retry.
 */
final class HomeActivityLinkLostDialogClickListener implements View.OnClickListener
{
  final HomeActiviy activity;

  HomeActivityLinkLostDialogClickListener(HomeActiviy activity)
  {
    this.activity = activity;
  }

  @Override
  public final void onClick(View v)
  {
    if (this.activity.linkLostDialog != null)
    {
      this.activity.linkLostDialog.dismiss();

      HomeActiviy.clearLinkLostDialog(this.activity);
    }

    DeviceUtils.disableBluetooth();

    this.activity.retry();
  }
}
