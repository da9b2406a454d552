/*
 * Runs on the handler's thread after HomeActivityConnectionCheckTask posts it, so the service
 * check happens off the Timer thread.
 */
package com.allerix.link.activity;

  final class HomeActivityConnectionCheckRunnable implements Runnable
  {
    /**
     * The posting task, used only to reach its activity.
     */
    final HomeActivityConnectionCheckTask timerTask;

    HomeActivityConnectionCheckRunnable(HomeActivityConnectionCheckTask timerTask)
    {
      this.timerTask = timerTask;
    }

    @Override
    public final void run()
    {
      // The service check is skipped while unbound, but clearConnectionCheckTimer always runs.
      if (this.timerTask.activity.linkService != null)
      {
        this.timerTask.activity.linkService.checkConnection();
      }

      HomeActiviy.clearConnectionCheckTimer(this.timerTask.activity);
    }
  }
