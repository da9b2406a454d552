package com.allerix.link.bluetooth;

import android.os.Handler;

/**
 * Ties the link to the screen's handler; the service keeps one for as long as it runs.
 */
public class Notifier {
	final BluetoothConnection connection;
	final Handler handler;

	public Notifier(BluetoothConnection connection, Handler handler) {
		this.connection = connection;
		this.handler = handler;
	}
}
