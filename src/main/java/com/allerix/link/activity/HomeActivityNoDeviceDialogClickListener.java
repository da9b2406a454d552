package com.allerix.link.activity;

import android.view.View;

  /**
   * The button dismisses the no-device dialog and sends 274. 274 opens Bluetooth settings only while
   * Bluetooth is on.
   */
  final class HomeActivityNoDeviceDialogClickListener implements View.OnClickListener
  {
    final HomeActiviy activity;

    HomeActivityNoDeviceDialogClickListener(HomeActiviy activity)
    {
      this.activity = activity;
    }

    @Override
    public final void onClick(View v)
    {
      if (this.activity.noDeviceDialog != null)
      {
        this.activity.noDeviceDialog.dismiss();

        HomeActiviy.clearNoDeviceDialog(this.activity);
      }

      this.activity.handler.sendEmptyMessage(274);
    }
  }
