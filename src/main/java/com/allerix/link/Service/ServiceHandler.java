/*
 * Handler given to BluetoothConnection that republishes its events to the static activity handler,
 * so attachHandler must have run first. What 1 maps link states 0–3 to activity codes 1–4, what 2
 * parses incoming data, what 4 stores the device address and name, and what 5 is forwarded as code
 * 5.
 */
package com.allerix.link.Service;

import android.bluetooth.BluetoothProfile;
import android.os.Handler;
import android.os.Message;

import com.allerix.link.prefs.Logger;

import java.lang.reflect.Method;

final class ServiceHandler extends Handler {
	final BluetoothService service;

	ServiceHandler(BluetoothService svc) {
		service = svc;
	}

	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			Logger.log("BTService", "Service - MESSAGE_STATE_CHANGE: " + msg.arg1);
			boolean isConnected = false;
			try {
				// Headset profile state is read by reflection only for the printed log line; any
				// failure leaves it false.
				Method isConnectedMethod = service.bluetoothAdapter.getClass().getMethod("getProfileConnectionState", int.class);
				isConnected = (Integer) isConnectedMethod.invoke(service.bluetoothAdapter, BluetoothProfile.HEADSET) != 0;
			} catch (Exception e) {

			}

			System.out.println("---- " + isConnected);

			switch (msg.arg1) {
			case 0:
				BluetoothService.messageHandler.obtainMessage(1).sendToTarget();
				// State 0 also cancels the service's timeout timer.
				if (service.timeoutTimer != null) {
					service.timeoutTimer.cancel();
					service.timeoutTimer = null;
				}
				break;

			case 1:
				BluetoothService.messageHandler.obtainMessage(2).sendToTarget();
				break;

			case 2:
				BluetoothService.messageHandler.obtainMessage(3).sendToTarget();
				break;

			case 3:
				BluetoothService.messageHandler.obtainMessage(4).sendToTarget();
				break;

			default:
				break;
			}
			break;

		case 3:

			Logger.log("BTService", "Service - MESSAGE_WRITE: ");
			break;

		case 2:
			byte[] data = (byte[]) msg.obj;
			if (service.dataParser != null) {
				service.dataParser.parse(data);
			}
			if (data.length < 7) {
				return;
			}

			// Index 6 is the first payload byte in the frame layout; a payload starting with 82 is
			// signalled as code 8, otherwise a frame that fails parseMessage is answered with
			// "Msn" under id 77.
			if (data[6] == 82) {
				BluetoothService.messageHandler.obtainMessage(8).sendToTarget();
			} else {
				String parsed = BluetoothService.parseMessage(data);
				if (parsed == null) {
					service.sendCommand("Msn", (byte) 77);
				} else {
					BluetoothService.messageHandler.obtainMessage(7, parsed).sendToTarget();
				}
			}
			break;

		case 4:
			Logger.log("BTService", "Service - MESSAGE_DEVICE_NAME: ");
			String address = msg.getData().getString("device_address");
			String name = msg.getData().getString("device_name");
			if (name != null) {
				if (address != null) {
					service.deviceStore.setAddress(address);
					service.deviceStore.setName(name);
				}
			}
			break;

		case 5:
			BluetoothService.messageHandler.obtainMessage(5).sendToTarget();
			Logger.log("BTService", "Service - MESSAGE_TOAST: ");
			break;

		default:
			break;
		}
		super.handleMessage(msg);
	}

}
