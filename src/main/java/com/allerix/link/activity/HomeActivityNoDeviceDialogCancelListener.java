package com.allerix.link.activity;

import android.view.View;

  /**
   * The cancel button of the no-device dialog dismisses and clears it, then calls quit.
   */
  final class HomeActivityNoDeviceDialogCancelListener implements View.OnClickListener
  {
    final HomeActiviy activity;

    HomeActivityNoDeviceDialogCancelListener(HomeActiviy activity)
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

      this.activity.quit();
    }
  }
