package com.brivolix.android_wikimobile2.location;

import android.content.Context;
import android.location.LocationListener;
import android.location.LocationManager;

import java.util.Timer;

public final class LocationFinder {

    boolean gpsEnabled;
    LocationCallback listener;
    LocationListener gpsListener;
    Timer timeoutTimer;
    LocationManager locationManager;
    LocationListener networkListener;
    boolean networkEnabled;

    public LocationFinder() {
        gpsEnabled = false;
        networkEnabled = false;
        gpsListener = new GpsListener(this);
        networkListener = new NetworkListener(this);
    }


	/**
	 * Requests updates from the enabled providers and schedules a timeout
	 * that falls back to the last known location.
	 * 
	 * @param context
	 *            used to get the {@link LocationManager}
	 * @param result
	 *            receives the location
	 * @return true if one of the providers is enabled and a request was
	 *         started<br/>
	 *         false otherwise
	 */
    public final boolean start(Context context, LocationCallback result) {
        listener = result;
        // The LocationManager is fetched once and reused on later starts.
        if (locationManager == null) {
            locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        }
        boolean started = false;
        try {
            // A failure while checking a provider leaves its flag as it was before the call.
            networkEnabled = locationManager.isProviderEnabled("network");
            gpsEnabled = locationManager.isProviderEnabled("gps");
        } catch (Exception e) {
        }
        // With neither provider enabled nothing is scheduled and false is returned.
        if (gpsEnabled || networkEnabled) {
            if (gpsEnabled)
                locationManager.requestLocationUpdates("gps", 0L, 0.0F, gpsListener);
            if (networkEnabled)
                locationManager.requestLocationUpdates("network", 0L, 0.0F, networkListener);
            timeoutTimer = new Timer();
            // The timeout is 20000 ms when GPS is requested and 5000 ms for network only; after
            // it, the last known fixes are used instead.
            timeoutTimer.schedule(new TimeoutTask(this), gpsEnabled ? 20000 : 5000);
            started = true;
        }
        else {
            started = false;
        }
        return started;
    }

}
