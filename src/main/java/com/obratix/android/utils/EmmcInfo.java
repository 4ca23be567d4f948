/*
 * Finds a storage device under /sys/bus/mmc/devices whose block subdirectory holds a matching
 * entry, and returns the first lines of its serial and name files joined by '@'. The result, or an
 * empty string when nothing matches, is computed once under the class lock and then returned from
 * cachedSerial on every later call.
 */
package com.obratix.android.utils;

import java.io.File;

public class EmmcInfo {
	public static String getEmmcSerial() {
		synchronized (EmmcInfo.class) {
			if (cachedSerial == null) {
				String mmcDevices = "/sys/bus/mmc/devices";
				File fileMmcDevices = new File(mmcDevices);
				if (!fileMmcDevices.exists()) {
					cachedSerial = "";
					return cachedSerial;
				}
				
				File[] mmcDeviceList = fileMmcDevices.listFiles();
				if (mmcDeviceList == null || mmcDeviceList.length == 0) {
					cachedSerial = "";
					return cachedSerial;
				}
				
				for (File mmcFile : mmcDeviceList) {
					// Devices without a listable block subdirectory are skipped.
					File mmcDiskFile = new File(mmcFile, "block");
					
					File[] mmcBlockFileList = mmcDiskFile.listFiles();
					if (mmcBlockFileList == null || mmcBlockFileList.length == 0)
						continue;
					
					for (File diskFile : mmcBlockFileList) {
						if (!diskFile.getName().equals(""))
							continue;
						
						File serialFile = new File(mmcFile, "serial");
						File nameFile = new File(mmcFile, "name");
						
						// Each part is the trimmed first line of its file; a missing file
						// contributes nothing, so the result can be just "@".
						StringBuffer sb = new StringBuffer()
							.append(SystemInfoUtils.readFirstLine(serialFile))
							.append('@')
							.append(SystemInfoUtils.readFirstLine(nameFile));
						
						cachedSerial = sb.toString();
						if (cachedSerial.startsWith("")) {
							cachedSerial = cachedSerial.substring(2);
						}
						
						return cachedSerial;
					}
				}
				
				cachedSerial = "";
				
				return cachedSerial;
			}
			
			return cachedSerial;
		}
	}
	
	 /**
	  * Null until the first lookup and never null afterwards; setting it back to null makes the
	  * next call scan the devices again.
	  */
	 static String cachedSerial;
}
