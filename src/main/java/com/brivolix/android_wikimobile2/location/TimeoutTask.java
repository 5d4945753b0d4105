package com.brivolix.android_wikimobile2.location;

import android.location.Location;

import java.util.TimerTask;

/**
 * Runs when no fix arrived in time. It stops both listeners and reports the newest last known fix,
 * or null.
 */
final class TimeoutTask extends TimerTask {

	TimeoutTask(LocationFinder lf) {
		locationResult = lf;
	}

	@Override
    public final void run() {
		Location networkLocation;
		locationResult.locationManager.removeUpdates(locationResult.gpsListener);
		locationResult.locationManager.removeUpdates(locationResult.networkListener);
		Location gpsLocation = null;
		if (locationResult.gpsEnabled) {
			gpsLocation = locationResult.locationManager.getLastKnownLocation("gps");
		}
		networkLocation = null;
		if (locationResult.networkEnabled) {
			networkLocation = locationResult.locationManager.getLastKnownLocation("network");
		}
		// When both fixes exist, the newer one by getTime wins; on equal times the network fix is
		// used.
		if ((gpsLocation != null) && (networkLocation != null))
			if (gpsLocation.getTime() > networkLocation.getTime()) {
				locationResult.listener.onLocation(gpsLocation, "from GPS timertask getLastKnownLocation (got both)");
            }
			else {
				locationResult.listener.onLocation(networkLocation, "from Network timertask getLastKnownLocation (got both)");
            }
        else if (gpsLocation != null) {
			locationResult.listener.onLocation(gpsLocation, "from GPS timertask getLastKnownLocation");
        }
        else if (networkLocation != null) {
			locationResult.listener.onLocation(networkLocation, "from Network timertask getLastKnownLocation");
        }
        else {
			// Neither provider had a fix, so the callback still runs exactly once, with a null
			// location.
			locationResult.listener.onLocation(null, "from timertask");
        }
	}

	private LocationFinder locationResult;
}
