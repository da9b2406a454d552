package com.allerix.link.activity;

import android.view.View;

/**
 * The cancel button of the second dialog dismisses and clears it, then calls quit.
 */
final class HomeActivitySecondDialogCancelListener implements View.OnClickListener
{
  final HomeActiviy activity;

  HomeActivitySecondDialogCancelListener(HomeActiviy activity)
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

    this.activity.quit();
  }
}
