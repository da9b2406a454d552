/*
 * When a Bluetooth profile proxy connects, stores the address of a connected car link device as
 * the activity's deviceAddress. With no proxy, no connected devices or no match, the stored
 * address is left as it was.
 */
package com.allerix.link.activity;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;

import com.allerix.link.DeviceUtils;

import java.util.Iterator;
import java.util.List;

  final class HomeActivityLinkDeviceListener implements BluetoothProfile.ServiceListener
  {
    final HomeActiviy activity;

    HomeActivityLinkDeviceListener(HomeActiviy activity)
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
        BluetoothDevice device;
        // Take the first connected device that is a car link device
        do {
          if (!iterator.hasNext()) return;
          device = iterator.next();
        } while (!DeviceUtils.isCarLinkDevice(device));
        // This overwrites any address set by an ACL connect broadcast, so whichever of the two
        // runs last wins.
        this.activity.deviceAddress = device.getAddress();
      }
    }
  }
