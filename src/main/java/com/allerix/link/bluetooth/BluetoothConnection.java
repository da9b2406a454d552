/*
 * Runs a Bluetooth RFCOMM link on up to three daemon threads: AcceptThread waits on a server
 * socket, ConnectThread dials one device, and ConnectedThread reads and writes once a socket
 * exists. The thread fields and state are guarded by the instance lock. connected() is where a
 * socket from either side becomes the active link and the other threads are cancelled. Callers use
 * start() to listen, connect() to dial and stop() to drop everything. failed() restarts listening
 * unless state is 0.
 */
package com.allerix.link.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.allerix.link.prefs.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

/**
 * RFCOMM link to the car's head unit. The phone listens for the head unit and can also dial it;
 * whichever side connects first wins. States: 0 none, 1 listening, 2 connecting, 3 connected.
 * Handler messages: 1 state change (arg1), 2 bytes read (obj), 3 bytes written, 4 connected
 * (data "device_address" and "device_name"), 5 connect failed or link lost.
 */
public class BluetoothConnection {
	/** Service record both the phone and the head unit use. */
	public static final UUID LINK_UUID = UUID.fromString("87910207-c512-4767-ba7b-4d23ac5ec768");
	private static final String SERVICE_NAME = "CarLink";

	private final BluetoothAdapter adapter;
	private final Handler handler;
	private AcceptThread acceptThread;
	private ConnectThread connectThread;
	private ConnectedThread connectedThread;
	private int state = 0;

	public BluetoothConnection(Handler handler) {
		this.adapter = BluetoothAdapter.getDefaultAdapter();
		this.handler = handler;
	}

	private synchronized void setState(int newState) {
		Logger.log("BTConnection", "state " + state + " -> " + newState);
		state = newState;
		handler.obtainMessage(1, newState, -1).sendToTarget();
	}

	public synchronized int getState() {
		return state;
	}

	/** Drops any link and listens for the head unit. */
	public synchronized void start() {
		// A running acceptThread is kept, so calling start() while already listening does not
		// reopen the server socket.
		cancelConnect();
		cancelConnected();
		setState(1);
		if (acceptThread == null) {
			acceptThread = new AcceptThread();
			acceptThread.start();
		}
	}

	public synchronized void connect(BluetoothDevice device) {
		// Only a dial in progress is cancelled; in state 1 the accept thread keeps listening while
		// this dial runs.
		if (state == 2) {
			cancelConnect();
		}
		cancelConnected();
		connectThread = new ConnectThread(device);
		connectThread.start();
		// Setting state after the thread starts still comes first, because the thread's own
		// transitions go through synchronized code that waits for this method to release the lock.
		setState(2);
	}

	synchronized void connected(BluetoothSocket socket, BluetoothDevice device) {
		// The thread that delivered the socket is cancelled too: ConnectThread has already cleared
		// its field, and AcceptThread only loses its server socket, then leaves its loop once
		// state is 3.
		cancelConnect();
		cancelConnected();
		cancelAccept();
		connectedThread = new ConnectedThread(socket);
		connectedThread.start();

		// Message 4 is queued before the state-3 message, so the handler sees the device details
		// first.
		Message msg = handler.obtainMessage(4);
		Bundle bundle = new Bundle();
		bundle.putString("device_address", device.getAddress());
		bundle.putString("device_name", device.getName());
		msg.setData(bundle);
		handler.sendMessage(msg);
		setState(3);
	}

	public synchronized void stop() {
		cancelConnect();
		cancelConnected();
		cancelAccept();
		setState(0);
	}

	/** Writes only while connected; anything else is dropped. */
	public void write(byte[] out) {
		ConnectedThread thread;
		synchronized (this) {
			if (state != 3) {
				return;
			}
			// The reference is taken under the lock, but the write happens outside it, so a slow
			// write never holds the lock that state changes need.
			thread = connectedThread;
		}
		thread.write(out);
	}

	/**
	 * Message 5 goes out first in every case; the state check then keeps a stopped connection from
	 * listening again.
	 */
	private void failed(String why) {
		Logger.log("BTConnection", why);
		handler.obtainMessage(5).sendToTarget();
		synchronized (this) {
			if (state == 0) {
				return;
			}
		}
		start();
	}

	/**
	 * These cancel helpers are called only from synchronized methods and rely on the caller
	 * holding the lock.
	 */
	private void cancelAccept() {
		if (acceptThread != null) {
			acceptThread.cancel();
			acceptThread = null;
		}
	}

	private void cancelConnect() {
		if (connectThread != null) {
			connectThread.cancel();
			connectThread = null;
		}
	}

	private void cancelConnected() {
		if (connectedThread != null) {
			connectedThread.cancel();
			connectedThread = null;
		}
	}

	/**
	 * Accepts null, as with a socket that was never created, and logs an IOException instead of
	 * throwing it.
	 */
	private static void close(java.io.Closeable c) {
		try {
			if (c != null) {
				c.close();
			}
		} catch (IOException e) {
			Logger.log("BTConnection", "close: " + e.getMessage());
		}
	}

	private class AcceptThread extends Thread {
		private BluetoothServerSocket serverSocket;

		AcceptThread() {
			setDaemon(true);
			try {
				// If listening fails, serverSocket stays null and run() ends without accepting
				// anything.
				serverSocket = adapter.listenUsingRfcommWithServiceRecord(SERVICE_NAME, LINK_UUID);
			} catch (IOException e) {
				Logger.log("BTConnection", "listen failed: " + e.getMessage());
			}
		}

		public void run() {
			// The loop ends once a link is up, or when accept() throws, as it does after cancel()
			// closes the server socket.
			while (serverSocket != null && BluetoothConnection.this.getState() != 3) {
				BluetoothSocket socket;
				try {
					socket = serverSocket.accept();
				} catch (IOException e) {
					break;
				}
				synchronized (BluetoothConnection.this) {
					// A socket that arrives after a link is up, or after stop(), is closed instead
					// of replacing the active one.
					if (state == 1 || state == 2) {
						connected(socket, socket.getRemoteDevice());
					} else {
						close(socket);
					}
				}
			}
		}

		void cancel() {
			close(serverSocket);
			interrupt();
		}
	}

	private class ConnectThread extends Thread {
		private final BluetoothDevice device;
		private BluetoothSocket socket;

		ConnectThread(BluetoothDevice device) {
			setDaemon(true);
			this.device = device;
		}

		public void run() {
			try {
				socket = device.createRfcommSocketToServiceRecord(LINK_UUID);
				socket.connect();
			} catch (IOException e) {
				// The socket may still be null here if creating it threw, which close() tolerates.
				close(socket);
				failed("connect failed: " + e.getMessage());
				return;
			}
			synchronized (BluetoothConnection.this) {
				// Cleared before connected(), so that its cancelConnect() does not close the
				// socket this thread just opened.
				connectThread = null;
			}
			connected(socket, device);
		}

		void cancel() {
			close(socket);
		}
	}

	private class ConnectedThread extends Thread {
		private final BluetoothSocket socket;
		private InputStream in;
		private OutputStream out;
		private volatile boolean cancelled;

		ConnectedThread(BluetoothSocket socket) {
			setDaemon(true);
			this.socket = socket;
			try {
				in = socket.getInputStream();
				out = socket.getOutputStream();
			} catch (IOException e) {
				Logger.log("BTConnection", "no streams: " + e.getMessage());
			}
		}

		public void run() {
			byte[] buffer = new byte[1024];
			while (true) {
				int count;
				try {
					count = in.read(buffer);
				} catch (IOException e) {
					// An IOException, such as one after cancel() closes the socket, is handled
					// like end of stream.
					count = -1;
				}
				if (count < 0) {
					// cancelled marks a link closed on purpose, so only an unexpected end reports
					// failure and restarts listening.
					if (!cancelled) {
						failed("link lost");
					}
					return;
				}
				// buffer is reused for the next read, so each chunk is copied into an array of
				// exactly count bytes.
				byte[] data = new byte[count];
				System.arraycopy(buffer, 0, data, 0, count);
				handler.obtainMessage(2, count, -1, data).sendToTarget();
			}
		}

		void write(byte[] bytes) {
			try {
				out.write(bytes);
				out.flush();
				// Message 3 follows only a successful flush; a failed write is logged and sends no
				// message.
				handler.obtainMessage(3, -1, -1, bytes).sendToTarget();
			} catch (IOException e) {
				Logger.log("BTConnection", "write failed: " + e.getMessage());
			}
		}

		void cancel() {
			// Set before the socket is closed, so run() already sees it when read() fails.
			cancelled = true;
			close(socket);
			interrupt();
		}
	}
}
