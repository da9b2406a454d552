package com.allerix.link.activity;

import android.view.View;

/**
 * The cancel button of the mirror-off dialog dismisses and clears it, then calls quit.
 */
final class HomeActivityMirrorOffDialogCancelListener implements View.OnClickListener
{
  final HomeActiviy activity;

  HomeActivityMirrorOffDialogCancelListener(HomeActiviy activity)
  {
    this.activity = activity;
  }

  @Override
  public final void onClick(View v)
  {
    if (this.activity.mirrorOffDialog != null)
    {
      this.activity.mirrorOffDialog.dismiss();

      HomeActiviy.clearMirrorOffDialog(this.activity);
    }

    this.activity.quit();
  }
}
