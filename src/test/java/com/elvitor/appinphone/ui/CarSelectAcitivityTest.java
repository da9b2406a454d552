/*
 * Robolectric tests of choosing a car. Each test builds an AppDriver, runs the first-run flow to
 * the home IndexActivity with a given car position, and reads the result back from three places:
 * the stored StoreEntity, the home screen's text views, and the request strings recorded by the
 * driver's server. The second test also opens CarSelectAcitivity from the home screen, picks
 * another car and waits for that screen to finish before checking that the server and the home
 * screen both saw the change.
 */
package com.elvitor.appinphone.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.elvitor.appinphone.AppDriver;
import com.elvitor.appinphone.kdle.R;
import com.elvitor.appmanager.beans.StoreEntity;
import com.elvitor.appmanager.utils.AppStoreManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CarSelectAcitivityTest {
	private AppDriver app;

	@After
	public void stopServer() {
		app.stop();
	}

	private static String text(android.app.Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void firstRunStoresTheCarAndOpensItsApps() throws Exception {
		app = new AppDriver(true);
		IndexActivity home = (IndexActivity) app.firstRunToHome(1);
		StoreEntity store = AppStoreManager.getStoreEntity();
		assertEquals(store.S_CarName, text(home, R.id.top_bar_home_title));
		assertEquals(store.S_CarId, AppStoreManager.findStoreEntity().S_CarId);
		// The match is exact, query order included: the stored car id, client type 2, page index 1
		// and page size 20.
		assertTrue(app.server.requests().contains("GET api.market.example/api/apps/index?carTypeId=" + store.S_CarId + "&appClientTypeId=2&index=1&size=20"));
	}

	@Test
	public void changeFromTheSideMenuTellsTheServerAndTheMainScreen() throws Exception {
		app = new AppDriver(true);
		IndexActivity home = (IndexActivity) app.firstRunToHome(0);
		int oldCar = AppStoreManager.getStoreEntity().S_CarId;
		app.click(R.id.tv_car);
		CarSelectAcitivity select = (CarSelectAcitivity) app.next();
		ExpandableListView list = (ExpandableListView) select.findViewById(R.id.expandableListView);
		// settle polls the condition for up to 5000 ms; the car list loads asynchronously, so rows
		// are read only once more than two exist.
		assertTrue(AppDriver.settle(() -> list.getChildCount() > 2, 5000));
		assertTrue(app.server.requests().contains("GET api.market.example/api/cartypes/5"));
		assertTrue("the current car starts checked", ((CheckBox) list.getChildAt(1).findViewById(R.id.checkBox)).isChecked());
		app.chooseCar(1);
		app.click(R.id.top_bar_home_next);
		assertTrue(AppDriver.settle(select::isFinishing, 5000));
		StoreEntity store = AppStoreManager.getStoreEntity();
		assertTrue(store.S_CarId != oldCar);
		assertTrue(app.server.requests().stream().anyMatch(r -> r.startsWith("POST api.market.example/api/user/cartype")));
		// The app list reloads after the screen closes, so this polls. The '&' after the id keeps
		// a longer id that starts with the same digits from matching.
		assertTrue(AppDriver.settle(() -> app.server.requests().stream().anyMatch(r -> r.contains("carTypeId=" + store.S_CarId + "&")), 5000));
		assertEquals(store.S_CarName, text(home, R.id.tv_car));
		assertEquals(store.S_CarName, text(home, R.id.top_bar_home_title));
	}
}
