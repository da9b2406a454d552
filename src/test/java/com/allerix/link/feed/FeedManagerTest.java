/*
 * Checks that a newly created BluetoothService fetches the RSS feed for a stale content provider
 * and stores its items. A local HttpServer serves as HTTP proxy, so the request meant for
 * feed.example reaches it and is logged. The test then polls the retrowatch database until both
 * items are stored and the provider's lastupdated is positive.
 */
package com.allerix.link.feed;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.allerix.link.Service.BluetoothService;
import com.allerix.link.database.DatabaseHelper;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
// The link part stands alone; a plain Application keeps the store's own start-up out of it.
@Config(application = android.app.Application.class)
public class FeedManagerTest {
	/**
	 * The first item has a guid and the second none; the expected rows show that the stored
	 * idstring then falls back to the link.
	 */
	private static final String RSS = "<?xml version=\"1.0\"?><rss version=\"2.0\"><channel><title>car</title>"
			+ "<item><title>Road news</title><link>http://feed.example/a</link><description>A</description><guid>a1</guid></item>"
			+ "<item><title>Traffic</title><link>http://feed.example/b</link><description>B</description></item>"
			+ "</channel></rss>";

	/**
	 * Reads column 0 of every row as a string, in cursor order, then closes the cursor.
	 */
	private static List<String> query(SQLiteDatabase db, String sql) {
		List<String> rows = new ArrayList<String>();
		Cursor cursor = db.rawQuery(sql, null);
		while (cursor.moveToNext()) {
			rows.add(cursor.getString(0));
		}
		cursor.close();
		return rows;
	}

	@Test
	public void staleKeywordIsFetchedAndItsItemsStored() throws Exception {
		List<String> asked = Collections.synchronizedList(new ArrayList<String>());
		// Port 0 lets the system pick a free port; every path gets the same RSS body, and each
		// request's Host, path and query are logged.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			asked.add(exchange.getRequestHeaders().getFirst("Host") + exchange.getRequestURI().getPath() + "?" + exchange.getRequestURI().getQuery());
			byte[] body = RSS.getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		// Plain HTTP goes through the local server as proxy, so a request to feed.example arrives
		// with Host feed.example, as asked expects.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
		Application app = RuntimeEnvironment.getApplication();
		// Opening and closing the helper leaves the schema in place, so the raw connection below
		// finds content_provider and feed_item.
		new DatabaseHelper(app).open().close();
		SQLiteDatabase db = SQLiteDatabase.openDatabase(app.getDatabasePath("retrowatch").getPath(), null, SQLiteDatabase.OPEN_READWRITE);
		// Provider 7 with lastupdated "0" is due for a fetch, so the service asks for keyword
		// "car" once it starts.
		db.execSQL("INSERT INTO content_provider(id, name, ttl, lastupdated) VALUES (?, ?, ?, ?)", new Object[] {7, "car", 3600, "0"});
		BluetoothService service = null;
		try {
			service = Robolectric.buildService(BluetoothService.class).create().get();

			// The request goes out, then the config is marked fetched; the answer is stored meanwhile.
			List<String> stored = List.of();
			// Polls every 100 ms for at most 100 rounds (about 10 s) until the third entry reads
			// "fetched 1", the result of lastupdated > 0.
			for (int i = 0; i < 100 && (stored.size() < 3 || !stored.get(2).equals("fetched 1")); i++) {
				Thread.sleep(100);
				stored = query(db, "SELECT idstring || '|' || name || '|' || keyword FROM feed_item WHERE type = 7 ORDER BY id");
				stored.addAll(query(db, "SELECT 'fetched ' || (CAST(lastupdated AS INTEGER) > 0) FROM content_provider WHERE id = 7"));
			}
			assertEquals(List.of("a1|Road news|car", "http://feed.example/b|Traffic|car", "fetched 1"), stored);
			assertEquals(List.of("feed.example/rss?q=car"), asked);
		} finally {
			if (service != null) {
				service.finalizeService();
			}
			db.close();
			System.clearProperty("http.proxyHost");
			System.clearProperty("http.proxyPort");
			server.stop(0);
		}
	}
}
