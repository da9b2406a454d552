package com.allerix.link.activity;

import android.view.View;

/**
 * The cancel button of the fourth dialog dismisses and clears it, then calls quit.
 */
final class HomeActivityFourthDialogCancelListener implements View.OnClickListener
{
  final HomeActiviy activity;

  HomeActivityFourthDialogCancelListener(HomeActiviy activity)
  {
    this.activity = activity;
  }

  @Override
  public final void onClick(View v)
  {
    if (this.activity.fourthDialog != null)
    {
      this.activity.fourthDialog.dismiss();

      HomeActiviy.clearFourthDialog(this.activity);
    }

    this.activity.quit();
  }
}
