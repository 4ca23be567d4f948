/*
 * Builds absolute file paths either in the app's private files directory or in the public
 * Documents folder on shared external storage, creating the directory when it is absent. Both
 * public entry points return null instead of throwing when storage is unmounted, the directory
 * cannot be made, or any exception occurs.
 */
package com.obratix.android.utils.udid;

import android.content.Context;
import android.os.Build;
import android.os.Environment;

import java.io.File;

class PathUtils {
    private static File getInternalDir(Context context) {
        return context.getFilesDir();
    }

    /**
     * Only the parent directory is created here, never the file itself; a null directory or a
     * failed mkdirs gives null.
     */
    private static String resolvePath(File dir, String filename) {
        if (dir == null) {
            return null;
        }

        if (!dir.exists()) {
            if (!dir.mkdirs()) {
                return null;
            }
        }

        return dir.getAbsolutePath() + File.separator + filename;
    }

    public static String getExternalPath(String filename) {
        String path = null;
        try {
            if (!isExternalMounted()) {
                return null;
            }

            path = resolvePath(getDocumentsDir(), filename);
        } catch (Exception ignored) {

        }

        return path;
    }

    public static String getInternalPath(String filename, Context context) {
        String path = null;

        try {
            path = resolvePath(getInternalDir(context), filename);
        } catch (Exception ignored) {

        }

        return path;
    }

    private static boolean isExternalMounted() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * DIRECTORY_DOCUMENTS exists only from API 19, so older devices get a Documents folder built
     * by hand under the storage root.
     */
    private static File getDocumentsDir() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS);
        }

        return new File(Environment.getExternalStorageDirectory() + "/Documents");
    }

}
