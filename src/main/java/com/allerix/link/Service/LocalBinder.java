/*
 * Binder that hands in-process clients the BluetoothService instance it was built with.
 */
package com.allerix.link.Service;

import android.os.Binder;

public final class LocalBinder extends Binder {
	final BluetoothService service;

	public LocalBinder(BluetoothService svc) {
		service = svc;
	}

	public final BluetoothService getService() {
		return service;
	}
}
