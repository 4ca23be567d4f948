package com.obratix.android.dc.buvid.file;

import android.os.Environment;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

/**
 * A buvid left in a file on shared storage, so that the apps on one device can share it: the
 * cache file in the storage root and the fallback file in the documents folder. initialize()
 * locates them; a file that is absent or unreadable gives "".
 */
public class BuvidCache {
    private static File cacheFile;
    private static File fallbackFile;

    public static void initialize() {
        try {
            // If an Environment call throws, the files not yet set stay null, and reads from them
            // give "".
            cacheFile = new File(Environment.getExternalStorageDirectory(), ".dc/buvid");
            fallbackFile = new File(Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_DOCUMENTS), ".dc/buvid");
        } catch (Throwable e) {
        }
    }

    public static String readCachedBuvid() {
        return read(cacheFile);
    }

    public static String readFallbackBuvid() {
        return read(fallbackFile);
    }

    private static String read(File file) {
        // This covers the case before initialize() too, when both files are still null.
        if (file == null || !file.isFile()) {
            return "";
        }
        try (BufferedReader reader = new BufferedReader(new FileReader(file))) {
            // Only the first line counts, trimmed; an empty file gives "".
            String line = reader.readLine();
            return line == null ? "" : line.trim();
        } catch (Throwable e) {
            return "";
        }
    }
}
