package com.allerix.link.activity;

import android.view.View;

/**
 * The retry button of the first dialog dismisses and clears it, then calls retry.
 */
final class HomeActivityFirstDialogClickListener implements View.OnClickListener
{
  final HomeActiviy activity;

  HomeActivityFirstDialogClickListener(HomeActiviy activity)
  {
    this.activity = activity;
  }

  @Override
  public final void onClick(View v)
  {
    if (this.activity.firstDialog != null)
    {
      this.activity.firstDialog.dismiss();

      HomeActiviy.clearFirstDialog(this.activity);
    }

    this.activity.retry();
  }
}
