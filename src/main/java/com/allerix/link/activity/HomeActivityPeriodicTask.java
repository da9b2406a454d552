package com.allerix.link.activity;

import java.util.TimerTask;

  /**
   * This runs on the Timer thread and hands the refresh to the handler's thread.
   */
  final class HomeActivityPeriodicTask extends TimerTask
  {
    final HomeActiviy activity;

    HomeActivityPeriodicTask(HomeActiviy activity)
    {
      super();
      this.activity = activity;
    }

    @Override
    public final void run()
    {
      this.activity.handler.post(new HomeActivityStatusRefreshRunnable(this));
    }
  }
