/*
 * Android service owning a Bluetooth serial connection: it frames outgoing commands, unpacks
 * incoming frames and relays link events. The connection reports to ServiceHandler, which forwards
 * to the static messageHandler set by attachHandler, so attachHandler must run before events or
 * failed writes arrive. Frames are 0xf1 0x02 0x00, an id, a two-byte big-endian length, the
 * payload, a checksum and 0xfe. Clients reach the instance through LocalBinder.
 */
package com.allerix.link.Service;

import android.annotation.SuppressLint;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;
import android.widget.Toast;

import com.allerix.link.bluetooth.BluetoothConnection;
import com.allerix.link.bluetooth.DataParser;
import com.allerix.link.bluetooth.DeviceStore;
import com.allerix.link.bluetooth.Notifier;
import com.allerix.link.feed.FeedCallback;
import com.allerix.link.feed.FeedManager;
import com.allerix.link.prefs.Logger;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Timer;

@SuppressLint("NewApi")
public class BluetoothService extends Service implements FeedCallback {
	/**
	 * Static and replaced on every attachHandler call; ServiceHandler reads it directly.
	 */
	static Handler messageHandler = null;
	private Context appContext = null;
	private ServiceReceiver receiver;
	private ServiceHandler handler = new ServiceHandler(this);
	private final IBinder binder = new LocalBinder(this);
	BluetoothAdapter bluetoothAdapter = null;
	private BluetoothConnection connection = null;
	DeviceStore deviceStore = null;
	private Notifier notifier = null;
	DataParser dataParser = null;
	private FeedManager feedManager = null;
	Timer timeoutTimer = null;
	private Timer retryTimer = null;

	/**
	 * Rotates the running value left one bit, then XORs in each byte: from 0x9a the rotate gives
	 * 0x35, and XOR with 0x03 yields 0x36.
	 */
	private static byte updateChecksum(byte checksum, byte[] buf, int len) {
		byte result = checksum;
		for (int i = 0; i < len; i++) {
			result = (byte) ((result & 0x80) != 0 ? result << 1 | 1 : result << 1);
			result ^= buf[i];
		}
		return result;
	}

	private static int totalLength(String[] str) {
		int sum = 0;
		for (int i = 0; i < str.length; i++) {
			for (int j = 0; j < str[i].getBytes().length; j++) {
				sum++;
			}
		}
		return sum;
	}

	/**
	 * Accepts only id 0x4d, with a checksum from the 0x00 header byte through the payload that
	 * must match the next byte, followed by 0xfe. Payload bytes become chars one to one, without
	 * charset decoding. Anything else, including a buffer shorter than its length field claims,
	 * gives null.
	 */
	public static String parseMessage(byte[] buf) {
		String output = null;
		try {
			byte[] checksum_buf = new byte[1];
			if (buf[0] == (byte) 0xf1 && buf[1] == (byte) 0x02 && buf[2] == (byte) 0x00) {

				checksum_buf[0] = buf[2];
				byte checksum_recv = updateChecksum((byte) 0x00, checksum_buf, 1);

				if (buf[3] == (byte) 0x4d) {
					checksum_buf[0] = buf[3];
					checksum_recv = updateChecksum(checksum_recv, checksum_buf, 1);

					int size = ((buf[4] & 0xff) << 8) + (buf[5] & 0xff);
					checksum_buf[0] = buf[4];
					checksum_recv = updateChecksum(checksum_recv, checksum_buf, 1);

					checksum_buf[0] = buf[5];
					checksum_recv = updateChecksum(checksum_recv, checksum_buf, 1);

					char[] msg = new char[size];
					String tmp = "";
					for (int i = 0; i < size; i++) {
						checksum_buf[0] = buf[i + 6];
						checksum_recv = updateChecksum(checksum_recv, checksum_buf, 1);
						msg[i] = (char) buf[i + 6];
						tmp = tmp + msg[i];
					}

					if (buf[6 + size] == checksum_recv && buf[6 + size + 1] == (byte) 0xfe) {
						output = tmp;
					}
				}
			}
		} catch (Exception e) {
			output = null;
		}
		return output;
	}

	/**
	 * The length field keeps only the low 16 bits of stream.length; the checksum, seeded by the
	 * 0x00 header byte, covers id, length and payload as parseMessage expects.
	 */
	private void sendPacket(byte[] stream, byte messageId) {
		byte[] header = new byte[1];
		header[0] = (byte) 0xf1;
		writeToConnection(header);
		header[0] = (byte) 0x02;
		writeToConnection(header);
		header[0] = 0x00;
		writeToConnection(header);
		byte checksum = updateChecksum((byte) 0x00, header, 1);

		header[0] = messageId;
		writeToConnection(header);
		checksum = updateChecksum(checksum, header, 1);

		header[0] = (byte) (stream.length >> 8);
		writeToConnection(header);
		checksum = updateChecksum(checksum, header, 1);

		header[0] = (byte) stream.length;
		writeToConnection(header);
		checksum = updateChecksum(checksum, header, 1);

		if (stream.length > 0) {
			for (byte b : stream) {
				header[0] = b;
				writeToConnection(header);
			}
		}

		header[0] = updateChecksum(checksum, stream, stream.length);
		writeToConnection(header);
		header[0] = (byte) 0xfe;
		writeToConnection(header);
	}

	/**
	 * A null connection drops bytes silently; any state other than 3 posts -50 once per byte, so
	 * one frame can post many.
	 */
	private void writeToConnection(byte[] s) {
		if (connection == null) {
			return;
		}

		if (connection.getState() != 3) {
			messageHandler.obtainMessage(-50).sendToTarget();
		} else {
			connection.write(s);
		}
	}

	/**
	 * Parses a decimal int into four bytes, high first: "258" gives 00 00 01 02; non-numeric text
	 * throws NumberFormatException.
	 */
	private static byte[] toBigEndianBytes(String str) {
		int value = Integer.parseInt(str);
		ByteBuffer tmp = ByteBuffer.allocate(4);
		tmp.putInt(value);
		tmp.order(ByteOrder.BIG_ENDIAN);

		byte bytes[] = new byte[4];
		for (int i = 0; i < 4; i++) {
			bytes[i] = tmp.get(i);
		}

		return bytes;
	}

	private void setupBluetooth() {
		Log.e("BluetoothService", "setupBT()");

		if (connection == null) {
			connection = new BluetoothConnection(handler);
		}
	}

	/**
	 * Requires onCreate to have set feedManager; timers and receiver are released only if present.
	 */
	public final void finalizeService() {
		Logger.log("BTService", "# Service : finalize ---");

		bluetoothAdapter = null;

		if (connection != null) {
			connection.stop();
		}
		connection = null;

		if (receiver != null) {
			unregisterReceiver(receiver);
		}
		receiver = null;

		if (timeoutTimer != null) {
			timeoutTimer.cancel();
			timeoutTimer = null;
		}

		if (retryTimer != null) {
			retryTimer.cancel();
			retryTimer = null;
		}

		feedManager.finalize();
	}

	/**
	 * Notifier and DataParser keep the handler from the first call; later calls only replace
	 * messageHandler. Builds the connection if Bluetooth was off at onCreate, and starts it from
	 * state 0.
	 */
	public final void attachHandler(Handler activityHandler) {
		messageHandler = activityHandler;

		if (connection == null) {
			setupBluetooth();
		}

		if (notifier == null) {
			notifier = new Notifier(connection, messageHandler);
		}

		if (dataParser == null) {
			dataParser = new DataParser(messageHandler);
		}

		if (connection.getState() == 0) {
			connection.start();
		}
	}

	/**
	 * Reports the link state to the handler (as a state change) and listens again once the link
	 * has dropped back to state 0.
	 */
	public final void checkConnection() {
		if (connection == null) {
			return;
		}
		// Routed through ServiceHandler's state-change case, so the activity gets the same mapped
		// code as for a real change.
		handler.obtainMessage(1, connection.getState(), -1).sendToTarget();
		if (connection.getState() == 0) {
			connection.start();
		}
	}

	/**
	 * Does nothing without an adapter or connection; getRemoteDevice rejects a malformed address
	 * with IllegalArgumentException.
	 */
	public final void connect(String address) {
		Logger.log("BTService", "Service - connect to " + address);
		if (bluetoothAdapter != null) {
			BluetoothDevice device = bluetoothAdapter.getRemoteDevice(address);
			if (device != null) {
				if (connection != null) {
					connection.connect(device);
				}
			}
		}
	}

	/**
	 * Tokens split on "/" are concatenated without separators, so "ab/c" sends "abc". For id 82
	 * each token becomes four bytes in a fixed eight-byte buffer: "1/2" gives 00 00 00 01 00 00 00
	 * 02, a single token leaves zeros and a third throws ArrayIndexOutOfBoundsException.
	 */
	public final void sendCommand(String data, byte messageId) {
		int offset = 0;
		byte[] sendStream = null;
		String[] token = data.split("/");
		// message 82 carries its values as 4-byte big-endian integers
		boolean isBigEndian = messageId == 82;

		if (isBigEndian) {
			sendStream = new byte[8];
		} else {
			int length = totalLength(token);
			sendStream = new byte[length];
		}

		for (int i = 0; i < token.length; i++) {
			byte[] tempBuf;

			if (isBigEndian) {
				tempBuf = toBigEndianBytes(token[i]);
			} else {
				tempBuf = token[i].getBytes();
			}

			for (int j = offset; j < tempBuf.length + offset; j++) {
				sendStream[j] = tempBuf[j - offset];
			}
			offset = offset + tempBuf.length;
		}

		sendPacket(sendStream, messageId);
	}

	public final void refreshNotifications() {
		Intent clear = new Intent("com.hardcopy.retrowatch.NOTIFICATION_LISTENER_SERVICE");
		clear.putExtra("command", "list");
		sendBroadcast(clear);

		feedManager.removeCompleted();
	}

	@Override
	public IBinder onBind(Intent intent) {
		Log.e("BluetoothService", "onBind()");

		return binder;
	}

	@Override
	public void onCreate() {
		Log.e("BluetoothService", "onCreate()");

		appContext = getApplicationContext();

		Log.e("BluetoothService", "initialize()");
		feedManager = FeedManager.getInstance(appContext, this);
		deviceStore = DeviceStore.getInstance(appContext);
		bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		// When Bluetooth is off at creation the connection stays null until attachHandler builds
		// it.
		if (bluetoothAdapter == null) {
			Toast.makeText(this, "Bluetooth is not available", Toast.LENGTH_LONG).show();
		} else {
			if (bluetoothAdapter.isEnabled()) {
				if (connection == null) {
					setupBluetooth();
				}
			}
		}
	}

	@Override
	public void onDestroy() {
		Logger.log("BTService", "# Service - onDestroy()");

		finalizeService();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Logger.log("BTService", "#");
		Logger.log("BTService", "# Service - onStartCommand() starts here");

		// START_STICKY asks the system to recreate the service after it is killed.
		return START_STICKY;
	}

	@Override
	public boolean onUnbind(Intent intent) {
		Logger.log("BTService", "# Service - onUnbind()");

		// Returning true makes the system call onRebind when clients bind again.
		return true;
	}
}
