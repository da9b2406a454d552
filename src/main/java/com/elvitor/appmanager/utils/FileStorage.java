/*
 * Reads and writes whole text files in a com.appStore folder, on external storage when it is
 * mounted and in the app cache otherwise. Each call first recomputes that folder into storagePath,
 * so the two methods can use different roots if the storage state changes between calls. readFile
 * returns null for a missing file and rethrows any failure without declaring it. writeFile
 * replaces the file's whole content.
 */
package com.elvitor.appmanager.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;

import org.apache.http.util.EncodingUtils;

public final class FileStorage {
    private String storagePath = "";

    public final String readFile(String fileName, Context context) {
        try {
            this.ensureStorageDir(context);
            String result;
            if (!new File(this.storagePath + fileName).exists()) {
                result = null;
            } else {
                FileInputStream fis = new FileInputStream(this.storagePath + fileName);
                // The buffer is sized by available(), and a single read() fills it with the whole
                // file.
                byte[] buffer = new byte[fis.available()];
                fis.read(buffer);
                result = EncodingUtils.getString(buffer, "UTF-8");
                fis.close();
            }

            return result;
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    public final void writeFile(String fileName, String fileContent, Context context) throws IOException {
        this.ensureStorageDir(context);
        if (new File(this.storagePath + fileName).exists()) {
            // An existing file is deleted before the FileWriter recreates it.
            new File(this.storagePath + fileName).delete();
        }

        try (FileWriter writer = new FileWriter(this.storagePath + fileName)) {
            writer.write(fileContent);
        }
    }

    private void ensureStorageDir(Context context) {
        if (Environment.getExternalStorageState().equals("mounted")) {
            this.storagePath = Environment.getExternalStorageDirectory().toString() + "/com.appStore/";
        } else {
            this.storagePath = context.getCacheDir().toString() + "/com.appStore/";
        }

        if (!new File(this.storagePath).exists()) {
            // mkdir creates only the last level; its parent, the storage root or cache directory,
            // already exists in both branches.
            new File(this.storagePath).mkdir();
        }

    }

    // 不声明受检异常而原样抛出
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // Casting to the generic T lets a checked exception leave a method with no throws clause.
        // The RuntimeException return type only lets callers write "throw rethrow(...)" so the
        // compiler sees their method end.
        throw (T) thrown;
    }
}
