/*
 * Reads a stored UdidInfo, preferring the public Documents copy and falling back to the app's
 * private file. Each path is resolved through PathUtils, read fully into memory and parsed by
 * UdidParser. A missing file, a read error or bad JSON each end as null, so callers get either a
 * parsed result or null.
 */
package com.obratix.android.utils.udid;

import android.content.Context;

import com.obratix.android.utils.LogUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

public class UdidReader {

    public static UdidInfo readFromExternalPath(String filename)
    {
        String path = PathUtils.getExternalPath(filename);
        UdidInfo info = null;
        if (path != null) {
            info = readFile(path);
            if (info != null) {
                LogUtils.v("Read public env from common path " + path);
            }
        }
        return info;
    }

    public static UdidInfo readFromInternalPath(String filename, Context context) {
        String path = PathUtils.getInternalPath(filename, context);
        UdidInfo info = null;
        if (path != null) {
            info = readFile(path);
            if (info != null) {
                LogUtils.v("Read public env from common path " + path);
            }
        }
        return info;
    }

    /**
     * innerPath names the private file and extFileName the public one. Only a null result triggers
     * the fallback, so an external file with an empty udid still wins over the private copy.
     */
    public static UdidInfo readEnv(String innerPath, String extFileName, Context context) {
        UdidInfo info = null;
        try {
            info = readFromExternalPath(extFileName);
        } catch (Throwable ignored) {

        }
        if (info != null) {
            return info;
        }
        try {
            info = readFromInternalPath(innerPath, context);
        } catch (Throwable ignored) {

        }
        return info;
    }

    /**
     * Copies in 4 KB chunks until read returns -1 and closes both streams itself. The second close
     * in parseFile's finally has no effect on a stream that is already closed.
     */
    private static byte[] readAll(InputStream input, ByteArrayOutputStream output) throws Exception {
        byte[] buffer = new byte[4096];
        int n;
        while (-1 != (n = input.read(buffer))) {
            output.write(buffer, 0, n);
        }
        input.close();
        output.close();
        return output.toByteArray();
    }

    private static UdidInfo readFile(String path) {
        return parseFile(path);
    }

    /**
     * The whole file is buffered in memory before parsing, because UdidParser works on a complete
     * string.
     */
    private static UdidInfo parseFile(String path) {
        InputStream input = null;
        ByteArrayOutputStream output = new ByteArrayOutputStream();

        UdidInfo info = null;
        try {
            File file = new File(path);
            input = new FileInputStream(file);
            byte[] bytes = readAll(input, output);
            info = UdidParser.parse(bytes);
        } catch (Throwable t) {
            // A missing file surfaces here as FileNotFoundException; it is logged and turned into
            // a null result.
            LogUtils.e("udid.reader", "Error read from path " + path + " with " + t.getMessage());
            info = null;
        } finally {
            try {
                if (input != null) {
                    input.close();
                }

                output.close();
            } catch (Throwable e) {

            }
        }

        return info;
    }
}
