/*
 * Connects a BluetoothService to a simulated HeadUnit under Robolectric and checks what each side
 * receives. The service reports to a main-looper Handler and sends commands that the head unit
 * records. A frame with one bit flipped is answered with "Msn". The static parseMessage is checked
 * on a fixed frame, on a text over 127 bytes and on the bad frame.
 */
package com.allerix.link.Service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import headunit.HeadUnit;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
// The link part stands alone; a plain Application keeps the store's own start-up out of it.
@Config(application = android.app.Application.class)
public class BluetoothServiceTest {
	private final List<Integer> codes = new ArrayList<Integer>();
	private final List<Object> texts = new ArrayList<Object>();
	private HeadUnit car;
	private BluetoothService service;

	@After
	public void tearDown() {
		service.finalizeService();
		car.stop();
	}

	/**
	 * Polls up to 500 times, each time moving the paused main looper 10 ms of app time and
	 * sleeping 5 ms of real time so the link threads run; 500 × 10 ms gives at most 5 s of app
	 * time, and the last check is returned.
	 */
	private static boolean runUntil(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
			Thread.sleep(5);
		}
		return done.getAsBoolean();
	}

	/**
	 * Narrows each int to a byte, so values from 0x80 up become negative, e.g. 0xff becomes -1.
	 */
	private static byte[] bytes(int... values) {
		byte[] out = new byte[values.length];
		for (int i = 0; i < values.length; i++) {
			out[i] = (byte) values[i];
		}
		return out;
	}

	@Test
	public void framesCarryTheChecksumAndABadFrameIsAnsweredMsn() throws Exception {
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
		car = new HeadUnit("00:11:22:33:44:55");
		car.powerOn(RuntimeEnvironment.getApplication());
		service = Robolectric.buildService(BluetoothService.class).create().get();
		// Every message code is recorded, but only code 7 also keeps msg.obj, so texts holds just
		// those payloads.
		service.attachHandler(new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				codes.add(msg.what);
				if (msg.what == 7) {
					texts.add(msg.obj);
				}
			}
		});
		service.connect(car.device().getAddress());
		assertTrue(runUntil(() -> codes.contains(4)));

		service.sendCommand("MS?", (byte) 77);
		assertTrue(runUntil(() -> texts.contains("MSC")));
		service.sendCommand("1080/1920", (byte) 82);
		assertTrue(runUntil(() -> codes.contains(8)));
		service.sendCommand("M名", (byte) 77);

		byte[] bad = HeadUnit.frame(0x4d, "MMC".getBytes());
		// Flips the lowest bit of the byte at index 9, so the frame no longer parses: parseMessage
		// returns null for it below, and the service answers it with Msn.
		bad[9] ^= 0x01;
		car.sendRaw(bad);
		assertTrue(runUntil(() -> car.received().contains("Msn")));
		// The commands reach the head unit in sending order, and the one sent with (byte) 82 is
		// recorded with a "size " prefix.
		assertEquals(Arrays.asList("MS?", "size 1080/1920", "M名", "Msn"), car.received());
		assertEquals(Arrays.asList("MSC"), texts);

		// The inventory's sample frame, and a text longer than 127 bytes (its length byte is >= 0x80).
		assertEquals("May", BluetoothService.parseMessage(bytes(0xf1, 0x02, 0x00, 0x4d, 0x00, 0x03, 0x4d, 0x61, 0x79, 0x3f, 0xfe)));
		char[] longText = new char[130];
		Arrays.fill(longText, 'x');
		assertEquals(new String(longText), BluetoothService.parseMessage(HeadUnit.frame(0x4d, new String(longText).getBytes())));
		assertNull(BluetoothService.parseMessage(bad));
	}
}
