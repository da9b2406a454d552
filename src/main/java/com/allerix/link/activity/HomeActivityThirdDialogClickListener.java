package com.allerix.link.activity;

import android.view.View;

/**
 * The retry button of the third dialog dismisses and clears it, then calls retry.
 */
final class HomeActivityThirdDialogClickListener implements View.OnClickListener
{
  final HomeActiviy activity;

  HomeActivityThirdDialogClickListener(HomeActiviy activity)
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

    this.activity.retry();
  }
}
