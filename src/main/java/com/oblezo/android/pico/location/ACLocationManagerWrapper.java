/*
 * Eagerly created singleton that holds the system LocationManager and caches the last GPS fix. The
 * static setup method stores the manager, updateLocationCheck refreshes lastLocation, and
 * getLastLocation returns the cached value without querying again.
 */
package com.oblezo.android.pico.location;

import android.Manifest;
import android.content.Context;
import android.location.*;
import android.os.Handler;

import com.oblezo.android.pico.permission.PermissionManager;
import com.oblezo.mvutil.Log;

public class ACLocationManagerWrapper {

    private static final ACLocationManagerWrapper instance = new ACLocationManagerWrapper();
    private LocationManager locationManager;
    private Location lastLocation;

    public static ACLocationManagerWrapper getInstance() {
        return instance;
    }

    public static void buildGoogleApiClient(Context context, Handler handler, int validTime, int waitInterval, int retries) {
        // Filling this field is what makes isInitialized() true.
        getInstance().locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public boolean isInitialized() {
        return locationManager != null;
    }

    public void updateLocationCheck() {
        // Calling this before the static setup throws NullPointerException whenever the fine
        // location permission is held.
        if (PermissionManager.getInstance().checkPermission(Manifest.permission.ACCESS_FINE_LOCATION)) {
            // Gives null when GPS has no last known fix, and that null replaces the cached
            // location.
            lastLocation = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        } else {
            // Without the permission, the previous cached value is kept.
            Log.d("ACLocationManagerWrapper", "no location permission");
        }
    }

    public Location getLastLocation() {
        return lastLocation;
    }
}
