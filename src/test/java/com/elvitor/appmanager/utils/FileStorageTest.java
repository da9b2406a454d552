/*
 * Checks that car data copied from assets by AppUtils.copyAssetToFile into the com.appStore folder
 * of the storage dir can be read by FileStorage and parsed into at least one CarEntity. It also
 * checks that FileStorage.writeFile puts its file into that same folder and that readFile gives
 * the text back unchanged, Chinese characters included.
 */
package com.elvitor.appmanager.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.elvitor.appmanager.beans.CarEntity;
import com.elvitor.appmanager.network.JsonBodyParser;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FileStorageTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final String storeDir = AppUtils.getStorageDir(context) + "/com.appStore/";

    @Test
    public void bundledCarListIsCopiedOnFirstRunAndReadBack() throws Exception {
        // As on a first run, the folder must not exist yet, so copyAssetToFile has to create it.
        assertTrue(!new File(storeDir).exists());
        AppUtils.copyAssetToFile(storeDir + "kaidilake.txt", context);
        String cars = new FileStorage().readFile("kaidilake.txt", context);
        assertTrue(new JsonBodyParser<CarEntity>(CarEntity.class).fromJsonArray(cars).size() > 0);
    }

    @Test
    public void cachedHomeDataIsWrittenToTheStoreFolderAndReadBack() throws Exception {
        new FileStorage().writeFile("index_data.txt", "[{\"AppName\":\"导航\"}]", context);
        assertTrue(new File(storeDir + "index_data.txt").exists());
        assertEquals("[{\"AppName\":\"导航\"}]", new FileStorage().readFile("index_data.txt", context));
    }
}
