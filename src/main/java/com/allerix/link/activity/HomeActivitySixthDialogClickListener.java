package com.allerix.link.activity;

import android.view.View;

  /**
   * The button dismisses the sixth dialog and sends 274. 274 opens Bluetooth settings only while
   * Bluetooth is on.
   */
  final class HomeActivitySixthDialogClickListener implements View.OnClickListener
  {
    final HomeActiviy activity;

    HomeActivitySixthDialogClickListener(HomeActiviy activity)
    {
      this.activity = activity;
    }

    @Override
    public final void onClick(View v)
    {
      if (this.activity.sixthDialog != null)
      {
        this.activity.sixthDialog.dismiss();

        HomeActiviy.clearSixthDialog(this.activity);
      }

      this.activity.handler.sendEmptyMessage(274);
    }
  }
