// Stand-in for the car's head unit (the Bluetooth link device the phone pairs with). It plays the
// car's side of the link protocol over the RFCOMM socket that Robolectric's Bluetooth shadows hand
// to the phone, so HomeActiviy and BluetoothService can run their connection flow in a test.
package headunit;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.Intent;

import com.allerix.link.bluetooth.BluetoothConnection;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Frames both ways: F1 02 00 ID LH LL payload CS FE, CS = for each byte from the 00 through the
 * payload, c = rotl8(c, 1) ^ b. It answers the phone like the car does:
 * "MA&lt;mac&gt;" -> "May"; "MS?" -> "MSC" (screen sharing on) or "MSI" (off); "MM?" -> "MMC" or "MMN";
 * a screen size (id 0x52) -> "R"; acks ("MSy", "Mmy", "Mmn", "Msn") and heartbeats (0x58) get no answer.
 */
public final class HeadUnit {
	// DeviceUtils.isCarLinkDevice accepts only names holding this word
	public static final String NAME = "CueLink 1";

	private final BluetoothDevice device;
	private final BluetoothSocket socket;
	private final List<String> received = Collections.synchronizedList(new ArrayList<String>());
	private volatile boolean screenSharing = true;
	private Thread reader;

	/** A head unit paired with the phone at this Bluetooth address. */
	public HeadUnit(String address) throws IOException {
		device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
		shadowOf(device).setName(NAME);
		shadowOf(device).setBondState(BluetoothDevice.BOND_BONDED);
		// The shadows hand out one RFCOMM socket; the phone gets this same one when it dials us.
		socket = device.createRfcommSocketToServiceRecord(BluetoothConnection.LINK_UUID);
	}

	public BluetoothDevice device() {
		return device;
	}

	public void setScreenSharing(boolean on) {
		screenSharing = on;
	}

	/** Decoded frames from the phone: the text of 0x4D frames, "size W/H", "beat ...", or "bad &lt;hex&gt;". */
	public List<String> received() {
		synchronized (received) {
			return new ArrayList<String>(received);
		}
	}

	/** Starts answering and lets the phone's stack report the ACL link. */
	public void powerOn(Context context) {
		reader = new Thread(this::serve, "headunit");
		reader.setDaemon(true);
		reader.start();
		context.sendBroadcast(new Intent(BluetoothDevice.ACTION_ACL_CONNECTED).putExtra(BluetoothDevice.EXTRA_DEVICE, device));
	}

	/** Only the ACL link comes up: the RFCOMM dial fails as if the head unit did not answer. */
	public void outOfRange(Context context) throws IOException {
		shadowOf(socket).setConnectException(new IOException("page timeout"));
		socket.close();
		context.sendBroadcast(new Intent(BluetoothDevice.ACTION_ACL_CONNECTED).putExtra(BluetoothDevice.EXTRA_DEVICE, device));
	}

	/** The car is switched off: its end of the link closes and the ACL link drops. */
	public void powerOff(Context context) throws IOException {
		shadowOf(socket).getInputStreamFeeder().close();
		stop();
		context.sendBroadcast(new Intent(BluetoothDevice.ACTION_ACL_DISCONNECTED).putExtra(BluetoothDevice.EXTRA_DEVICE, device));
	}

	public void stop() {
		if (reader != null) {
			reader.interrupt();
		}
	}

	/** Sends a text (id 0x4D) frame in one write, as the car does. */
	public void send(String text) throws IOException {
		sendRaw(frame(0x4d, text.getBytes(StandardCharsets.US_ASCII)));
	}

	public synchronized void sendRaw(byte[] bytes) throws IOException {
		OutputStream out = shadowOf(socket).getInputStreamFeeder();
		out.write(bytes);
		out.flush();
		try {
			// The phone takes every read as one frame, so frames are spaced out.
			Thread.sleep(30);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	public static byte[] frame(int id, byte[] payload) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(0xf1);
		out.write(0x02);
		out.write(0x00);
		out.write(id);
		out.write(payload.length >> 8);
		out.write(payload.length);
		out.write(payload, 0, payload.length);
		byte[] head = out.toByteArray();
		out.write(checksum(head, 2, head.length));
		out.write(0xfe);
		return out.toByteArray();
	}

	static int checksum(byte[] bytes, int from, int to) {
		int c = 0;
		for (int i = from; i < to; i++) {
			c = (((c << 1) | (c >> 7)) & 0xff) ^ (bytes[i] & 0xff);
		}
		return c;
	}

	private void serve() {
		InputStream in = shadowOf(socket).getOutputStreamSink();
		try {
			while (!Thread.currentThread().isInterrupted()) {
				byte[] frame = readFrame(in);
				if (frame == null) {
					return;
				}
				answer(frame);
			}
		} catch (IOException e) {
			// link closed
		}
	}

	/** Reassembles one frame from the phone's byte-by-byte writes; skips bytes until F1 02 00. */
	private static byte[] readFrame(InputStream in) throws IOException {
		int b;
		do {
			b = in.read();
			if (b < 0) {
				return null;
			}
		} while (b != 0xf1);
		byte[] head = new byte[6];
		head[0] = (byte) 0xf1;
		if (!readFully(in, head, 1, 5)) {
			return null;
		}
		int length = ((head[4] & 0xff) << 8) | (head[5] & 0xff);
		byte[] frame = new byte[6 + length + 2];
		System.arraycopy(head, 0, frame, 0, 6);
		return readFully(in, frame, 6, length + 2) ? frame : null;
	}

	private static boolean readFully(InputStream in, byte[] buf, int off, int len) throws IOException {
		for (int i = off; i < off + len; i++) {
			int b = in.read();
			if (b < 0) {
				return false;
			}
			buf[i] = (byte) b;
		}
		return true;
	}

	private void answer(byte[] frame) throws IOException {
		int end = frame.length - 2;
		if (frame[1] != 0x02 || frame[2] != 0x00 || (frame[end] & 0xff) != checksum(frame, 2, end)
				|| (frame[end + 1] & 0xff) != 0xfe) {
			StringBuilder hex = new StringBuilder("bad");
			for (byte b : frame) {
				hex.append(String.format(" %02x", b & 0xff));
			}
			received.add(hex.toString());
			return;
		}
		int id = frame[3] & 0xff;
		if (id == 0x52) {
			java.nio.ByteBuffer size = java.nio.ByteBuffer.wrap(frame, 6, 8);
			received.add("size " + size.getInt() + "/" + size.getInt());
			send("R");
			return;
		}
		String text = new String(frame, 6, end - 6, StandardCharsets.UTF_8);
		if (id == 0x58) {
			received.add("beat " + text);
			return;
		}
		received.add(text);
		if (text.startsWith("MA")) {
			send("May");
		} else if (text.equals("MS?")) {
			send(screenSharing ? "MSC" : "MSI");
		} else if (text.equals("MM?")) {
			send(screenSharing ? "MMC" : "MMN");
		}
	}
}
