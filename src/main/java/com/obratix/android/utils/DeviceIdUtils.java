/*
 * Builds a device identifier from four hardware values and encodes it. getDeviceId joins a Wi-Fi
 * MAC address, a second address read from a system property, the storage serial from EmmcInfo and
 * the serial from DeviceSerialUtils, with '|' between them. A slot stays empty when its value is
 * missing or, for the two addresses, fails isValidMac. The joined text is chain-XORed and
 * Base64-encoded. The Wi-Fi address, storage serial and hardware id are fetched through
 * synchronized methods that keep the first result in static fields and return it on later calls.
 */
package com.obratix.android.utils;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;

import java.net.NetworkInterface;
import java.nio.charset.Charset;
import java.util.Collections;
import java.util.List;

public class DeviceIdUtils {
	/**
	 * Walks the network interfaces looking for the one named wlan0, builds a string from its
	 * hardware address bytes and drops the last character; if no such interface or address is
	 * found, or anything throws, it returns a fixed message string instead.
	 */
	public static String getWifiMacFromInterfaces() {
        try {
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface networkinterface : interfaces) {
                if (!networkinterface.getName().equalsIgnoreCase("wlan0"))
                    continue;
                byte[] mac = networkinterface.getHardwareAddress();
                if (mac != null && mac.length != 0) {
                    StringBuilder buf = new StringBuilder();
                    for (byte b : mac)
                        buf.append(String.format("", b));
                    if (buf.length() > 0)
                    	buf.deleteCharAt(buf.length() - 1);
                    String s = buf.toString();
                    if (!TextUtils.isEmpty(s))
                        return s;
                }
            }
        } catch (Exception ex) {
        }
        return "can't get wifimac";
    }
	
	public static String getDeviceId(Context context) {
		StringBuffer buffer = new StringBuffer();
		
		// A null address leaves the first slot empty, but the separator below is still appended so
		// each value keeps its position.
		String wifiMac = getWifiMacAddress(context);
		if (wifiMac != null) {
			wifiMac = wifiMac.replaceAll("", "").toLowerCase();
			if (isValidMac(wifiMac))
				buffer.append(wifiMac);
		}
		
		buffer.append('|');
		
		String btMac = SystemInfoUtils.getSystemProperty("persist.service.bdroid.bdaddr");
		if (btMac.length() > 0) {
			btMac = btMac.replaceAll("", "").toLowerCase();
			if (isValidMac(btMac))
				buffer.append(btMac);
		}
		
		buffer.append('|');
		
		String storageSerial = getStorageSerial();
		if (storageSerial != null)
			buffer.append(storageSerial.toLowerCase());
		
		buffer.append('|');
		
		String hardwareId = getHardwareId();
		if (hardwareId != null)
			buffer.append(hardwareId.toLowerCase());
		
		// The three separators are always present, so the length is below 4 only when every slot
		// is empty; that text, "|||", is returned without encoding.
		if (buffer.length() < 4) {
            return buffer.toString();
        }
		
		// Chain-XOR the bytes, seeded with the length, before encoding
		byte[] idBytes = buffer.toString().getBytes(Charset.defaultCharset());
		// Worked example: for the two bytes 0x61 0x62, the length 2 makes the first byte 0x02^0x61
		// = 0x63, then 0x63^0x62 = 0x01. Only the low 8 bits of the length are used, so a 300-byte
		// text is seeded with 44.
		byte lengthByte = (byte)(idBytes.length & 0xff);
		idBytes[0] = (byte)(lengthByte ^ idBytes[0]);
		for (int i = 1; i < idBytes.length; i++) {
			idBytes[i] = (byte)((idBytes[i-1] ^ idBytes[i]) & 0xff);
		}
		
		try {
			// Flag 0 is Base64.DEFAULT, so the output may contain line breaks; if encoding throws,
			// the plain joined text is returned instead.
			return new String(Base64.encode(idBytes, 0), Charset.defaultCharset());
		} catch (Exception e) {
			return buffer.toString();
		}
	}

	/**
	 * Accepts only 12-character strings that are not one repeated character; for example,
	 * "000000000000" is rejected. The method returns true at the first character that differs from
	 * the first one.
	 */
	private static boolean isValidMac(String mac) {
		if (mac != null && mac.length() == 12) {
			char start = mac.charAt(0);
			for (int i = 1; i < mac.length(); i++) {
				if (start != mac.charAt(i))
					return true;
			}
		}
		return false;
	}
	
	/**
	 * Looks the value up once; later calls return the stored result, and EmmcInfo caches its own
	 * result as well.
	 */
	private static synchronized String getStorageSerial() {
		if (serial != null)
			return serial;
		serial = EmmcInfo.getEmmcSerial();
		return serial;
	}
	
	/**
	 * Tries, in order, the cached value, a system property, the WifiManager connection info, and
	 * on API 9+ the network interfaces, returning at the first step that yields an address. Any
	 * non-null value assigned to macAddr is kept for later calls, including the empty property
	 * result returned when context is null. An exception returns whatever macAddr holds at that
	 * point.
	 */
	public static synchronized String getWifiMacAddress(Context context) {
		try {
			if (macAddr != null)
				return macAddr;
			
			macAddr = SystemInfoUtils.getSystemProperty("wlan.lge.wifimac");
			if (macAddr.length() > 0)
				return macAddr;
			
			if (context == null)
				return macAddr;
			
			WifiManager wifiManager = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
			if (wifiManager == null)
				return macAddr;
			
			WifiInfo info = wifiManager.getConnectionInfo();
			if (info == null)
				return macAddr;
			
			macAddr = info.getMacAddress();
			if (!TextUtils.isEmpty(macAddr) && !"".equals(macAddr))
				return macAddr;
			
			// Reached only when the connection info gave no address; the interface scan's result,
			// which may be its fixed failure message, is then cached as well.
			if (Build.VERSION.SDK_INT >= 9)
				macAddr = DeviceIdUtils.getWifiMacFromInterfaces();
		} catch (Exception e) {
		}
		
		return macAddr;
	}
	
	private static synchronized String getHardwareId() {
		if (deviceId != null)
			return deviceId;
		deviceId = DeviceSerialUtils.getDeviceSerial();
		return deviceId;
	}
	
	private static String macAddr;
	private static String serial;
	private static String deviceId;
}
