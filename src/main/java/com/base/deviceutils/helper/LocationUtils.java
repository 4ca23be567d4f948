/*
 * Copies a last-known position into the shared static fields latitude and longitude. It uses the
 * GPS provider when that is enabled and the network provider otherwise. Callers must run
 * initLocation before reading the fields, which keep their previous values, 0.0 before any fix,
 * when no location is cached.
 */
package com.base.deviceutils.helper;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

class LocationUtils {
    static double longitude;
    static double latitude;

    /**
     * Returns early, leaving the fields unchanged, when the chosen provider has no cached
     * location. Without location permission, getLastKnownLocation throws SecurityException, and
     * this method does not catch it.
     */
    static void initLocation(Context context) {
        LocationManager locationManager = (LocationManager)context.getSystemService("location");
        Location location = null;
        boolean gpsEnabled = locationManager.isProviderEnabled("gps");
        Location lastKnownLocation;
        if (gpsEnabled) {
            lastKnownLocation = locationManager.getLastKnownLocation("gps");
            if (lastKnownLocation == null) {
                return;
            }

            location = lastKnownLocation;
        } else {
            // Asks for a single network update; the listener ignores every callback. With a
            // null Looper this call needs a Looper on the calling thread.
            locationManager.requestSingleUpdate("network", new LocationListener() {
                public void onLocationChanged(Location location) {
                }

                public void onStatusChanged(String provider, int status, Bundle extras) {
                }

                public void onProviderEnabled(String provider) {
                }

                public void onProviderDisabled(String provider) {
                }
            }, null);
            // The value used here is whatever the network provider already holds; the
            // single-update request above is not waited for.
            lastKnownLocation = locationManager.getLastKnownLocation("network");
            if (lastKnownLocation == null) {
                return;
            }

            location = lastKnownLocation;
        }

        latitude = location.getLatitude();
        longitude = location.getLongitude();
    }
}
