/*
 * Checks that getStoreEntity creates a StoreEntity with S_CarId -1 and a 16-character lowercase
 * hex client id, and that updateStoreEntity persists a changed car id. After LayerState.fresh(),
 * the entity is read back from the database as a new object with the same car id, the same client
 * id and the app's package name.
 */
package com.elvitor.appmanager.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import com.elvitor.appmanager.LayerState;
import com.elvitor.appmanager.beans.StoreEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppStoreManagerTest {

    @Test
    public void storeEntityIsCreatedOnceAndFoundAgainInTheDatabase() throws Exception {
        LayerState.fresh();
        StoreEntity created = AppStoreManager.getStoreEntity();
        assertEquals(-1, created.S_CarId);
        assertTrue(created.S_ClientId.matches("[0-9a-f]{16}"));
        created.S_CarId = 12;
        assertTrue(AppStoreManager.updateStoreEntity(created));

        LayerState.fresh(); // a new process on the same database
        StoreEntity found = AppStoreManager.getStoreEntity();
        // A different object with equal values proves the second read came from storage, not from
        // an instance held in memory.
        assertNotSame(created, found);
        assertEquals(12, found.S_CarId);
        assertEquals(created.S_ClientId, found.S_ClientId);
        assertEquals(RuntimeEnvironment.getApplication().getPackageName(), found.S_Package);
    }
}
