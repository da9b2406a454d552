package com.allerix.link.activity;

import android.view.View;

/**
 * The cancel button of the Bluetooth-off dialog dismisses and clears it, then calls quit.
 */
final class HomeActivityBluetoothOffDialogCancelListener implements View.OnClickListener
{
  final HomeActiviy activity;

  HomeActivityBluetoothOffDialogCancelListener(HomeActiviy activity)
  {
    this.activity = activity;
  }

  @Override
  public final void onClick(View v)
  {
    if (this.activity.bluetoothOffDialog != null)
    {
      this.activity.bluetoothOffDialog.dismiss();

      HomeActiviy.clearBluetoothOffDialog(this.activity);
    }

    this.activity.quit();
  }
}
