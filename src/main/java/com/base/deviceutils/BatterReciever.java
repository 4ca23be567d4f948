/*
 * Listens for battery-change broadcasts and copies the level, temperature, voltage, technology,
 * scale and health extras from the intent into public static strings. It then passes all six
 * values to BaseDevice.setBatterInfo. Until the first broadcast arrives, health stays "unknown"
 * and the other fields stay "0".
 */
package com.base.deviceutils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class BatterReciever extends BroadcastReceiver {
    public static String batteryHealth = "unknown";
    public static String batteryLevel = "0";
    public static String batteryTemp = "0";
    public static String scale = "0";
    public static String technology = "0";
    public static String voltage = "0";

    /**
     * Any other action is ignored, and an exception while reading the extras skips the remaining
     * steps, including the BaseDevice update.
     */
    public void onReceive(Context context, Intent intent) {
        if ("android.intent.action.BATTERY_CHANGED".equals(intent.getAction())) {
            try {
                // Reset on each broadcast, so a health code outside 1 to 5 reports "unknown"
                // rather than the previous value.
                batteryHealth = "unknown";
                StringBuilder sb = new StringBuilder();
                sb.append("");
                sb.append(intent.getIntExtra("level", 0));
                batteryLevel = sb.toString();
                sb = new StringBuilder();
                sb.append("");
                sb.append(intent.getIntExtra("temperature", 0));
                batteryTemp = sb.toString();
                sb = new StringBuilder();
                sb.append("");
                sb.append(intent.getIntExtra("voltage", 0));
                voltage = sb.toString();
                sb = new StringBuilder();
                sb.append("");
                // getStringExtra returns null when the extra is absent, and appending a null
                // String gives the text "null", so technology becomes "null" in that case.
                sb.append(intent.getStringExtra("technology"));
                technology = sb.toString();
                sb = new StringBuilder();
                sb.append("");
                sb.append(intent.getIntExtra("scale", 0));
                scale = sb.toString();
                // Defaults to 1 when the extra is missing; codes 1 to 5 are kept as the same digit
                // in text, so 2 becomes "2".
                int status = intent.getIntExtra("health", 1);
                if (status == 1) {
                    batteryHealth = "1";
                } else if (status == 2) {
                    batteryHealth = "2";
                } else if (status == 3) {
                    batteryHealth = "3";
                } else if (status == 4) {
                    batteryHealth = "4";
                } else if (status == 5) {
                    batteryHealth = "5";
                }
                BaseDevice.setBatterInfo(batteryHealth, batteryLevel, batteryTemp, voltage, technology, scale);
            } catch (Exception e) {
            }
        }
    }
}
