package com.allerix.link.activity;

import android.view.View;

  /**
   * The cancel button of the sixth dialog dismisses and clears it, then calls quit.
   */
  final class HomeActivitySixthDialogCancelListener implements View.OnClickListener
  {
    final HomeActiviy activity;

    HomeActivitySixthDialogCancelListener(HomeActiviy activity)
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

      this.activity.quit();
    }
  }
