/*
 * Fires when neither listener has delivered a fix in time, and falls back to the providers' last
 * known locations. It stops both listeners, then reports the newer of the two fixes, the one that
 * exists, or null.
 */
package com.brivolix.android_wikimobile2.location;

import android.location.Location;

import java.util.TimerTask;

final class TimeoutTask extends TimerTask {

	TimeoutTask(LocationFinder finder) {
		this.finder = finder;
	}

	@Override
    public final void run() {
		Location networkLocation;
		// Both listeners are removed first so that a fix arriving now cannot produce a second
		// result.
		finder.locationManager.removeUpdates(finder.gpsListener);
		finder.locationManager.removeUpdates(finder.networkListener);
		Location gpsLocation = null;
		if (finder.gpsEnabled) {
			gpsLocation = finder.locationManager.getLastKnownLocation("gps");
		}
		networkLocation = null;
		if (finder.networkEnabled) {
			networkLocation = finder.locationManager.getLastKnownLocation("network");
		}
		// When both fixes exist, the one with the later getTime wins; equal times pick the network
		// fix.
		if ((gpsLocation != null) && (networkLocation != null))
			if (gpsLocation.getTime() > networkLocation.getTime()) {
				finder.listener.onLocation(gpsLocation, "from GPS timertask getLastKnownLocation (got both)");
            }
			else {
				finder.listener.onLocation(networkLocation, "from Network timertask getLastKnownLocation (got both)");
            }
        else if (gpsLocation != null) {
			finder.listener.onLocation(gpsLocation, "from GPS timertask getLastKnownLocation");
        }
        else if (networkLocation != null) {
			finder.listener.onLocation(networkLocation, "from Network timertask getLastKnownLocation");
        }
        else {
			// Callbacks must handle null, which is what happens when neither provider has a last
			// known location.
			finder.listener.onLocation(null, "from timertask");
        }
	}

	private LocationFinder finder;
}
