package com.allerix.link.bluetooth;

import android.os.Handler;

import com.allerix.link.prefs.Logger;

/**
 * Logs the header of every read from the head unit (frame F1 02 00 ID LH LL payload CS FE).
 * The frame itself is decoded by BluetoothService.parseMessage.
 */
public class DataParser {
	final Handler handler;

	public DataParser(Handler handler) {
		this.handler = handler;
	}

	public void parse(byte[] data) {
		if (data == null || data.length < 6 || data[0] != (byte) 0xf1) {
			Logger.log("DataParser", "read of " + (data == null ? 0 : data.length) + " bytes, no frame start");
			return;
		}
		int length = ((data[4] & 0xff) << 8) | (data[5] & 0xff);
		Logger.log("DataParser", "frame id=0x" + Integer.toHexString(data[3] & 0xff) + " length=" + length);
	}
}
