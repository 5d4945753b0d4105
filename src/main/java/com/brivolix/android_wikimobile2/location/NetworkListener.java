/*
 * Receives network-provider fixes for LocationFinder and hands them to its callback.
 */
package com.brivolix.android_wikimobile2.location;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

final class NetworkListener implements LocationListener {

	NetworkListener(LocationFinder finder) {
		this.finder = finder;
	}

	@Override
    public final void onLocationChanged(Location location) {
		finder.timeoutTimer.cancel();
		finder.listener.onLocation(location, "from Network onLocationChanged");
		// Only this listener is removed; the GPS listener stays registered, so a later GPS fix
		// calls onLocation a second time.
		finder.locationManager.removeUpdates(this);
	}

	@Override
    public final void onProviderDisabled(String provider) {
	}

	@Override
    public final void onProviderEnabled(String provider) {
	}

	@Override
    public final void onStatusChanged(String provider, int status, Bundle extras) {
	}

	private LocationFinder finder;
}
