package com.allerix.link.activity;

import android.view.View;

/**
 * The cancel button of the mirror-unavailable dialog dismisses and clears it, then calls quit.
 */
final class HomeActivityMirrorUnavailableDialogCancelListener implements View.OnClickListener
{
  final HomeActiviy activity;

  HomeActivityMirrorUnavailableDialogCancelListener(HomeActiviy activity)
  {
    this.activity = activity;
  }

  @Override
  public final void onClick(View v)
  {
    if (this.activity.mirrorUnavailableDialog != null)
    {
      this.activity.mirrorUnavailableDialog.dismiss();

      HomeActiviy.clearMirrorUnavailableDialog(this.activity);
    }

    this.activity.quit();
  }
}
