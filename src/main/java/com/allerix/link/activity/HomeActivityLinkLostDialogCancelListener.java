package com.allerix.link.activity;

import android.view.View;

/**
 * The cancel button of the link-lost dialog dismisses and clears it, then calls quit.
 */
final class HomeActivityLinkLostDialogCancelListener implements View.OnClickListener
{
  final HomeActiviy activity;

  HomeActivityLinkLostDialogCancelListener(HomeActiviy activity)
  {
    this.activity = activity;
  }

  @Override
  public final void onClick(View v)
  {
    if (this.activity.linkLostDialog != null)
    {
      this.activity.linkLostDialog.dismiss();

      HomeActiviy.clearLinkLostDialog(this.activity);
    }

    this.activity.quit();
  }
}
