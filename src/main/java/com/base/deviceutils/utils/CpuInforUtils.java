/*
 * Reads CPU details from the kernel's /proc and /sys files and maps CPU implementer codes to
 * vendor names. The frequency readers return the raw text from the kernel files, trimmed; where
 * the files can't be read they return "unknown".
 */
package com.base.deviceutils.utils;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;

public class CpuInforUtils {
    /**
     * Lowercasing first lets "0x4D" and "0x4d" match the same case; any code not listed maps to
     * "". A null code throws NullPointerException.
     */
    public static String decodeVendor(String code) {
        switch (code.toLowerCase()) {
            case "0x41":
                return "ARM";
            case "0x44":
                return "DEC";
            case "0x4d":
                return "Moto";
            case "0x51":
                return "Qualcomm";
            case "0x56":
                return "Marvell";
            case "0x69":
                return "Intel";
            default:
                return "";
        }
    }
    /**
     * Returns the first line of /proc/cpuinfo, trimmed, or "unknown" if the file can't be opened
     * or read.
     */
    public static String getCpuInfo(String filePath) {
        String ret = "unknown";
        try {
            FileReader fr = new FileReader("/proc/cpuinfo");
            ret = new BufferedReader(fr).readLine().trim();
        } catch (IOException e) {
        }
        return ret;
    }
    /**
     * Reads the current frequency of cpu0 from sysfs, as the kernel writes it, or "unknown" on
     * IOException.
     */
    public static String getCurCpuFreq() {
        String ret = "unknown";
        try {
            FileReader fr = new FileReader("/sys/devices/system/cpu/cpu0/cpufreq/scaling_cur_freq");
            ret = new BufferedReader(fr).readLine().trim();
        } catch (IOException e) {
        }
        return ret;
    }

    /**
     * Runs cat on cpu0's maximum frequency file rather than opening it directly. If starting the
     * process or reading its output throws IOException, the result is "unknown".
     */
    public static String getMaxCpuFreq() {
        String result = "";
        ProcessBuilder cmd;
        try {
            String[] args = {"/system/bin/cat", "/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq"};
            cmd = new ProcessBuilder(args);

            Process process = cmd.start();
            InputStream in = process.getInputStream();
            // Output is collected 24 bytes at a time, each chunk turned into a String and appended
            // until read returns -1.
            byte[] re = new byte[24];
            while (in.read(re) != -1) {
                result = result + new String(re);
            }
            in.close();
        } catch (IOException ex) {
            ex.printStackTrace();
            result = "unknown";
        }
        return result.trim();
    }


    /**
     * Same steps as getMaxCpuFreq, applied to cpu0's minimum frequency file.
     */
    public static String getMinCpuFreq() {
        String result = "";
        ProcessBuilder cmd;
        try {
            String[] args = {"/system/bin/cat", "/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_min_freq"};
            cmd = new ProcessBuilder(args);

            Process process = cmd.start();
            InputStream in = process.getInputStream();
            byte[] re = new byte[24];
            while (in.read(re) != -1) {
                result = result + new String(re);
            }
            in.close();
        } catch (IOException ex) {
            ex.printStackTrace();
            result = "unknown";
        }
        return result.trim();
    }

}
