package com.brivolix.android_wikimobile2.location;

import android.widget.Toast;

import com.brivolix.android_wikimobile2.locale.LocaleHelper;
import com.brivolix.android_wikimobile2.wikiApplication;

/**
 * Shows the stored coordinates. It reads lastLocation when it runs, so a newer fix stored in
 * between will be the one shown.
 */
final class ShowCoordsToast implements Runnable {

    ShowCoordsToast(LocationResultHandler location) {
        owner = location;
    }

    public final void run() {
        // Example: a latitude of 51.5 gives the text "Lat: " followed by 51.5 formatted with
        // LocaleHelper.decimalFormat.
        Toast.makeText(
                owner.activity,
                new StringBuilder("LocationResultHandler.gotLocation(): Lat: ")
                        .append(LocaleHelper.decimalFormat.format(wikiApplication.lastLocation[0])).append(" Lon: ")
                        .append(LocaleHelper.decimalFormat.format(wikiApplication.lastLocation[1])).toString(), Toast.LENGTH_SHORT)
                .show();
    }

    private LocationResultHandler owner;
}
