package com.allerix.link.activity;

import android.view.View;

/**
 * The cancel button of the first dialog dismisses and clears it, then calls quit.
 */
final class HomeActivityFirstDialogCancelListener implements View.OnClickListener
{
  final HomeActiviy activity;

  HomeActivityFirstDialogCancelListener(HomeActiviy activity)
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

    this.activity.quit();
  }
}
