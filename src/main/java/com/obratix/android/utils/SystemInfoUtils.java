/*
 * Provides two lookups: the trimmed first line of a file, and the value of an Android system
 * property read by reflection on the hidden android.os.SystemProperties.get. Both return an empty
 * string instead of null on any failure, so callers check the length.
 */
package com.obratix.android.utils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.nio.charset.Charset;

public class SystemInfoUtils {
	public static String readFirstLine(File file) {
		InputStream is = null;
		BufferedReader reader = null;
		try {
			// A missing file quietly gives an empty string, an empty file does the same through
			// the null line check, and other I/O errors are logged first.
			try {
				is = new FileInputStream(file.getAbsolutePath());
				reader = new BufferedReader(new InputStreamReader(is, Charset.defaultCharset()));

				String line = reader.readLine();
				if (line == null) {
					return "";
				}
				line = line.trim();
				return line;
			} catch (FileNotFoundException e) {
				return "";
			} catch (IOException e) {
				LogUtils.printExceptionStackTrace(e);
				return "";
			}

		} finally {
			// Closing the reader also closes the wrapped stream, so the second close is harmless.
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
					LogUtils.printExceptionStackTrace(e);
				}
			}
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					LogUtils.printExceptionStackTrace(e);
				}
			}
		}
	}
	
    public static String getSystemProperty(String property) {
        String value = "";
        try
        {
            // SystemProperties is not public API, so it is reached by reflection; an unknown
            // property gives an empty string, and the result is trimmed.
            Class c = Class.forName("android.os.SystemProperties");
            Method get = c.getMethod("get", String.class);
            Object result = get.invoke(null,property);
            if (result != null)
            {
                value = ((String) result).trim();
            }
        }
        catch(Exception e)
        {
        }

        return value;
    }
}
