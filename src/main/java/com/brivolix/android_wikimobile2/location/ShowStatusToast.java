/*
 * Reads lastStatus when it runs, so it shows the latest status stored before the toast appears.
 */
package com.brivolix.android_wikimobile2.location;

import android.widget.Toast;

final class ShowStatusToast implements Runnable {

    ShowStatusToast(LocationResultHandler location) {
        owner = location;
    }

    public final void run() {
        Toast.makeText(owner.activity, LocationRequester.lastStatus, Toast.LENGTH_SHORT).show();
    }

    private LocationResultHandler owner;
}
