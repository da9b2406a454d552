package com.allerix.link.activity;

import android.view.View;

/**
 * The cancel button of the third dialog dismisses and clears it, then calls quit.
 */
final class HomeActivityThirdDialogCancelListener implements View.OnClickListener
{
  final HomeActiviy activity;

  HomeActivityThirdDialogCancelListener(HomeActiviy activity)
  {
    this.activity = activity;
  }

  @Override
  public final void onClick(View v)
  {
    if (this.activity.thirdDialog != null)
    {
      this.activity.thirdDialog.dismiss();

      HomeActiviy.clearThirdDialog(this.activity);
    }

    this.activity.quit();
  }
}
