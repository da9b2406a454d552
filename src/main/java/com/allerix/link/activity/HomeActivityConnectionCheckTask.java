package com.allerix.link.activity;

import java.util.TimerTask;

  /**
   * This runs on the Timer thread and hands the check to the handler's thread.
   */
  final class HomeActivityConnectionCheckTask extends TimerTask
  {
    final HomeActiviy activity;

    HomeActivityConnectionCheckTask(HomeActiviy activity)
    {
      super();
      this.activity = activity;
    }

    @Override
    public final void run()
    {
      this.activity.handler.post(new HomeActivityConnectionCheckRunnable(this));
    }
  }
