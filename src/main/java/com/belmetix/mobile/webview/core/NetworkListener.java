/*
 * Forwards each network-provider fix to the shared LocationTracker under the network provider
 * name; provider status callbacks do nothing. startListening creates a fresh instance on each
 * call.
 */
package com.belmetix.mobile.webview.core;

import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

final class NetworkListener
    implements LocationListener
{


    // ============================ Member(s) ========================================================================

    final LocationTracker tracker;


    // ============================ Constructor(s) ===================================================================

    NetworkListener(LocationTracker locationTracker)
    {
        tracker = locationTracker;
    }


    // ============================ Public Method(s) =================================================================

    @Override
    public void onLocationChanged(Location location)
    {
        // The LocationManager constant itself is passed because the tracker compares this name by
        // reference to drop network fixes once it holds a GPS fix.
        tracker.cacheBetterLocation(location, LocationManager.NETWORK_PROVIDER);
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
