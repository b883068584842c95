package com.calbetor.sdk.core.mix.report;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;

/**
 * The device's last known location for the payloads' device block; nothing is read without a
 * location permission.
 */
public final class GeoLocator {

    /**
     * These stay 0 until a fix is found. getDevice copies them once into its cached block, so a
     * later fix is not sent.
     */
    public static double latitude;
    public static double longitude;

    public static void requestLocation(Context context) {
        try {
            // Fine or coarse permission is enough. With neither, the fields keep their earlier
            // values.
            if (context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                    && context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
            LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            // Takes the first enabled provider that has a cached fix; no new fix is requested.
            for (String provider : manager.getProviders(true)) {
                Location location = manager.getLastKnownLocation(provider);
                if (location != null) {
                    latitude = location.getLatitude();
                    longitude = location.getLongitude();
                    return;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
