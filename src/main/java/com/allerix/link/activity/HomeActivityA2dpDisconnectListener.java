/*
 * When the A2DP profile proxy connects, this listener walks its connected devices. If any of them
 * passes DeviceUtils.isCarA2dpDevice, it broadcasts com.allerix.link.a2dp.closed. It only reads
 * the proxy and changes no activity field.
 */
package com.allerix.link.activity;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.content.Intent;

import com.allerix.link.DeviceUtils;

import java.util.Iterator;
import java.util.List;

  final class HomeActivityA2dpDisconnectListener implements BluetoothProfile.ServiceListener
  {
    final HomeActiviy activity;

    HomeActivityA2dpDisconnectListener(HomeActiviy activity)
    {
      this.activity = activity;
    }

    @Override
    public final void onServiceDisconnected(int profile)
    {
    }

    @Override
    public final void onServiceConnected(int profile, BluetoothProfile proxy)
    {
      if (proxy != null)
      {
        List<BluetoothDevice> devices = proxy.getConnectedDevices();

        if ((devices == null) || (devices.size() <= 0)) return;
        Iterator<BluetoothDevice> iterator = devices.iterator();
        // The loop returns as soon as the iterator runs out, so the broadcast goes out at most
        // once per call, right after the first matching device.
        do {
          if (!iterator.hasNext()) return;
        } while (!DeviceUtils.isCarA2dpDevice(iterator.next()));
        this.activity.sendBroadcast(new Intent("com.allerix.link.a2dp.closed"));
      }
    }
  }
