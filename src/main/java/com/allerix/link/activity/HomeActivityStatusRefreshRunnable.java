package com.allerix.link.activity;

  final class HomeActivityStatusRefreshRunnable implements Runnable
  {
    final HomeActivityPeriodicTask timerTask;

    HomeActivityStatusRefreshRunnable(HomeActivityPeriodicTask timerTask)
    {
      this.timerTask = timerTask;
    }

    @Override
    public final void run()
    {
      // The service check is skipped while unbound, but refreshStatus always runs.
      if (this.timerTask.activity.linkService != null)
      {
        this.timerTask.activity.linkService.checkConnection();
      }

      HomeActiviy.refreshStatus(this.timerTask.activity);
    }
  }
