/*
 * Writes a UdidInfo as JSON to a file in the public Documents folder and to one in the app's
 * private files directory. Each write is independent, and every failure is swallowed silently.
 */
package com.obratix.android.utils.udid;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;

public class UdidWriter {
    public static void writeToExternal(final UdidInfo uInfo, String filename) {
        try {
            String path = PathUtils.getExternalPath(filename);
            if (path != null) {
                writeToFile(uInfo, path);
            }
        } catch (Throwable ignore) {

        }
    }

    public static void writeToInternal(final UdidInfo uInfo, String filename, Context context) {
        try {
            String path = PathUtils.getInternalPath(filename, context);
            if (path != null) {
                writeToFile(uInfo, path);
            }
        } catch (Throwable e) {

        }
    }

    /**
     * filename is the private name and externalFileName the public one. The external write goes
     * first, and its failure does not stop the private write, because each helper catches its own
     * errors.
     */
    public static void writeEnv(final UdidInfo uInfo, String filename, String externalFileName, Context context) {
        writeToExternal(uInfo, externalFileName);
        writeToInternal(uInfo, filename, context);
    }

    private static void writeToFile(final UdidInfo uInfo, String path) {
        FileOutputStream fos = null;
        try {
            File file = new File(path);
            if (!file.exists()) {
                file.createNewFile();
            }
            // FileOutputStream truncates an existing file, so the new JSON replaces the old
            // contents instead of being appended.
            fos = new FileOutputStream(file);
            fos.write(UdidSerializer.toBytes(uInfo));
        } catch (Throwable e) {

        } finally {
            try {
                if (fos != null) {
                    fos.close();
                }
            } catch (Throwable e) {

            }
        }
    }
}
