/*
 * Handles the outcome of a location request, which may arrive on a Timer thread, so all UI work
 * goes through runOnUiThread. For request code 1 it refreshes the near-me list; it always closes
 * the locating dialog and resets the request code at the end.
 */
package com.brivolix.android_wikimobile2.location;

import android.app.Activity;
import android.location.Location;

import com.brivolix.android_wikimobile2.activity.wiki_NearMe;
import com.brivolix.android_wikimobile2.wikiApplication;

/**
 * Stores the fix in wikiApplication.lastLocation as {latitude, longitude}, runs code-specific
 * work, and then resets LocationRequester.
 */
public final class LocationResultHandler extends LocationCallback {

    public LocationResultHandler(Activity activity) {
        this.activity = activity;
    }

    public final void onLocation(final Location location, String lastStatus) {
        LocationRequester.lastStatus = lastStatus;
        if (wikiApplication.debugGps) {
            activity.runOnUiThread(new ShowStatusToast(this));
        }
        if (location != null) {
            // A new array is stored each time, so code holding the previous array keeps its old
            // pair.
            wikiApplication.lastLocation = new double[2];
            wikiApplication.lastLocation[0] = location.getLatitude();
            wikiApplication.lastLocation[1] = location.getLongitude();
            if (wikiApplication.debugGps) {
                activity.runOnUiThread(new ShowCoordsToast(this));
            }
        }
        else if (wikiApplication.debugGps) {
            activity.runOnUiThread(new ShowNoLocationToast(this));
        }
        switch (LocationRequester.requestCode) {
        case 1:
            if (location == null) {
                activity.runOnUiThread(new ShowErrorToast(this));
                break;
            }
            // Code 1 expects the calling activity to be a wiki_NearMe; the cast throws otherwise.
            LocationRequester.nearMeActivity = (wiki_NearMe) activity;
            // The refresh is skipped only when the activity lacks window focus and no dialog is
            // showing.
            if (!LocationRequester.nearMeActivity.hasWindowFocus() && LocationRequester.dialog == null) {
                break;
            }
            wikiApplication.locationText = null;
            activity.runOnUiThread(new RefreshNearMeRunnable(this));
            activity.runOnUiThread(new ShowSearchToast(this));
            break;
        default:
            break;
        }
        // Resetting here lets LocationRequester.start accept the next request.
        if (LocationRequester.dialog != null) {
            LocationRequester.dialog.cancel();
        }
        LocationRequester.dialog = null;
        LocationRequester.requestCode = -98;
    }

    Activity activity;
}
