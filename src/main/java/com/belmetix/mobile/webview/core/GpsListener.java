/*
 * Forwards each GPS fix to the shared LocationTracker, tagged with the GPS provider name; provider
 * status callbacks do nothing. startListening creates a fresh instance on each call and removes
 * the previous one.
 */
package com.belmetix.mobile.webview.core;

import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

final class GpsListener
    implements LocationListener
{


    // ============================ Member(s) ========================================================================

    final LocationTracker tracker;


    // ============================ Constructor(s) ===================================================================

    GpsListener(LocationTracker locationTracker)
    {
        tracker = locationTracker;
    }


    // ============================ Public Method(s) =================================================================

    @Override
    public void onLocationChanged(Location location)
    {
        // A fix the tracker accepts under this name sets its GPS flag, after which network fixes
        // are ignored.
        tracker.cacheBetterLocation(location, LocationManager.GPS_PROVIDER);
    }

    @Override
    public void onProviderDisabled(String provider)
    {

    }

    @Override
    public void onProviderEnabled(String provider)
    {

    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras)
    {

    }
}
