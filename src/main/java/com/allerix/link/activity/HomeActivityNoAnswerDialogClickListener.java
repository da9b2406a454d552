package com.allerix.link.activity;

import android.view.View;

import com.allerix.link.DeviceUtils;

/**
 * The retry button of the no-answer dialog dismisses it and turns Bluetooth off. Only then does it
 * call retry.
 */
final class HomeActivityNoAnswerDialogClickListener implements View.OnClickListener
{
  final HomeActiviy activity;

  HomeActivityNoAnswerDialogClickListener(HomeActiviy activity)
  {
    this.activity = activity;
  }

  @Override
  public final void onClick(View v)
  {
    if (this.activity.noAnswerDialog != null)
    {
      this.activity.noAnswerDialog.dismiss();

      HomeActiviy.clearNoAnswerDialog(this.activity);
    }

    DeviceUtils.disableBluetooth();

    this.activity.retry();
  }
}
