/*
 * Asks every enabled location provider for a single fix and keeps the latest one delivered.
 * MyApplication creates the one instance in onCreate. Callers trigger requestLocation and then
 * check isLocationUpdate to learn whether any fix has arrived.
 */
package com.bradavio.liaokkim.helper;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

import com.bradavio.liaokkim.Reporter;

/**
 * 定位，使用系统的LocationManager
 */
public class BdLocationHelper implements LocationListener {
    private final LocationManager mLocationManager;
    private Location mLocation;

    public BdLocationHelper(Context context) {
        mLocationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public boolean isLocationUpdate() {
        return mLocation != null;
    }

    public void requestLocation() {
        try {
            for (String provider : mLocationManager.getProviders(true)) {
                // Each provider answers once on the main looper, so with several providers the
                // last one to respond overwrites mLocation.
                mLocationManager.requestSingleUpdate(provider, this, Looper.getMainLooper());
            }
        } catch (SecurityException e) {
            // Without location permission the request throws. The error is logged and mLocation
            // keeps its previous value.
            Reporter.post("定位权限未授予，", e);
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        mLocation = location;
    }
}
