/*
 * Binds the link service to the activity. On connect it stores the service taken from the
 * LocalBinder, attaches the activity's handler and asks it to check the connection. On disconnect
 * it sets linkService to null, which the handler's null checks then skip.
 */
package com.allerix.link.activity;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.allerix.link.Service.LocalBinder;

final class HomeActivityServiceConnection implements ServiceConnection
{
  final HomeActiviy activity;

  HomeActivityServiceConnection(HomeActiviy activity)
  {
    this.activity = activity;
  }

  @Override
  public final void onServiceConnected(ComponentName className, IBinder rawBinder)
  {
    this.activity.linkService = ((LocalBinder)rawBinder).getService();

    this.activity.linkService.attachHandler(this.activity.handler);
    this.activity.linkService.checkConnection();
  }

  @Override
  public final void onServiceDisconnected(ComponentName classname)
  {
    this.activity.linkService = null;
  }
}
