/*
 * Receives GPS fixes for LocationFinder and hands the first one to its callback.
 */
package com.brivolix.android_wikimobile2.location;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

final class GpsListener implements LocationListener {

	GpsListener(LocationFinder finder) {
		this.finder = finder;
	}

	@Override
	public final void onLocationChanged(Location location) {
		// The timer is cancelled first so TimeoutTask cannot deliver a second result; both
		// listeners are then removed so no later fix arrives.
		finder.timeoutTimer.cancel();
		finder.listener.onLocation(location, "from GPS onLocationChanged");
		finder.locationManager.removeUpdates(this);
		finder.locationManager.removeUpdates(finder.networkListener);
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
