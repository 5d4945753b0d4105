package com.brivolix.android_wikimobile2.location;

import android.widget.Toast;

/**
 * Shown when the result carries no location and debugGps is set.
 */
final class ShowNoLocationToast implements Runnable {

    ShowNoLocationToast(LocationResultHandler location) {
        owner = location;
    }

    public final void run() {
        Toast.makeText(owner.activity, "LocationResultHandler.gotLocation(): No location returned", Toast.LENGTH_SHORT).show();
    }

    private LocationResultHandler owner;
}
