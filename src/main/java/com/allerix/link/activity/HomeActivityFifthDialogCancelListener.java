package com.allerix.link.activity;

import android.view.View;

  /**
   * The cancel button of the fifth dialog dismisses and clears it, then calls quit.
   */
  final class HomeActivityFifthDialogCancelListener implements View.OnClickListener
  {
    final HomeActiviy activity;

    HomeActivityFifthDialogCancelListener(HomeActiviy activity)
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

      this.activity.quit();
    }
  }
