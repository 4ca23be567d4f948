/*
 * Two helpers for reading system data: read loads a text file as one trimmed string, and
 * execByRuntime runs a shell command and captures its standard output. Each reports failure
 * through its return value ("" or null) rather than an exception.
 */
package com.base.deviceutils.utils;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.InputStreamReader;

public class Bridge {
    /**
     * Returns the file's lines joined with '\n' and trimmed at both ends, or "" if opening or
     * reading the file throws.
     */
    public static String read(String fileName) {
        try {
            StringBuilder fileData = new StringBuilder();
            BufferedReader reader = new BufferedReader(new FileReader(fileName));
            String line = reader.readLine();
            // The newline is added only when another line follows, so no separator trails the last
            // line; the reader is closed only on this path.
            while (true) {
                fileData.append(line);
                line = reader.readLine();
                if (line != null) {
                    fileData.append('\n');
                } else {
                    reader.close();
                    return fileData.toString().trim();
                }
            }
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Runs a command and returns everything it wrote to standard output, or null if starting or
     * reading it throws. Standard error is not read.
     */
    public static String execByRuntime(String cmd) {
        String readStr = null;
        Process process = null;
        InputStreamReader ins = null;
        BufferedReader br = null;
        try {
            process = Runtime.getRuntime().exec(cmd);
            ins = new InputStreamReader(process.getInputStream());
            br = new BufferedReader(ins);
            // Reads in chunks of up to 4096 chars until read returns -1 at end of stream.
            char[] buffer = new char[4096];
            StringBuilder output = new StringBuilder();
            int read;
            while ((read = br.read(buffer)) > 0) {
                output.append(buffer, 0, read);
            }
            readStr = output.toString();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (ins != null) {
                try {
                    ins.close();
                } catch (Throwable t) {
                }
            }
            if (br != null) {
                try {
                    br.close();
                } catch (Throwable t) {
                }
            }
            if (process != null) {
                try {
                    process.destroy();
                } catch (Throwable t) {
                }
            }
        }
        return readStr;
    }
}
