/*
 * On click, queues message 281 for 500 ms later, which sets progress to 90 and opens system
 * settings, then closes the mirror-off dialog and clears the activity's reference.
 */
package com.allerix.link.activity;

import android.view.View;

final class HomeActivityMirrorOffDialogClickListener implements View.OnClickListener
{
  final HomeActiviy activity;

  HomeActivityMirrorOffDialogClickListener(HomeActiviy activity)
  {
    this.activity = activity;
  }

  @Override
  public final void onClick(View v)
  {
    this.activity.handler.sendEmptyMessageDelayed(281, 500L);

    if (this.activity.mirrorOffDialog != null)
    {
      this.activity.mirrorOffDialog.dismiss();

      HomeActiviy.clearMirrorOffDialog(this.activity);
    }
  }
}
