package com.allerix.link.activity;

import android.view.View;

  /**
   * The cancel button of the no-answer dialog dismisses and clears it, then calls quit.
   */
  final class HomeActivityNoAnswerDialogCancelListener implements View.OnClickListener
  {
    final HomeActiviy activity;

    HomeActivityNoAnswerDialogCancelListener(HomeActiviy activity)
    {
      this.activity = activity;
    }

    @Override
    public final void onClick(View v)
    {
      if (this.activity.noAnswerDialog != null)
      {
        this.activity.noAnswerDialog.dismiss();

        HomeActiviy.clearNoAnswerDialog(this.activity);
      }

      this.activity.quit();
    }
  }
