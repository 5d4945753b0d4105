/*
 * Receiver for a location result; location is null when nothing was found, and status names its
 * source.
 */
package com.brivolix.android_wikimobile2.location;

import android.location.Location;

public abstract class LocationCallback {
    public abstract void onLocation(Location location, String status);
}
