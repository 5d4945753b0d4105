package com.brivolix.android_wikimobile2.location;

import android.app.Activity;
import android.app.AlertDialog;

import com.brivolix.android_wikimobile2.StringResources;
import com.brivolix.android_wikimobile2.activity.wiki_NearMe;

public final class LocationRequester {

	public static boolean noProvider = false;
	/**
	 * -98 means no request is running. Any other value blocks new starts until the result or a
	 * cancel resets it; a start that finds no provider resets it at once.
	 */
	public static int requestCode = -98;
	public static AlertDialog dialog = null;
	static String lastStatus = null;
	static wiki_NearMe nearMeActivity = null;


	/**
	 * Starts a location request unless one is already running.
	 *
	 * @param callingActivity
	 *            activity that asks for the location
	 * @param reqCode
	 *            what to do with the result; 1 refreshes the near-me list
	 * @param displayDialog
	 *            show a cancelable dialog while this is running
	 */
    public static void start(Activity callingActivity, int reqCode, boolean displayDialog) {
        // A call made while a request is running is ignored, so its reqCode and dialog are
        // dropped.
        if (requestCode == -98) {
            requestCode = reqCode;
            LocationResultHandler result = new LocationResultHandler(callingActivity);
            // noProvider is the inverse of what LocationFinder.start returns, so it is true when
            // no provider request was started.
            noProvider = !new LocationFinder().start(callingActivity, result);
            if (noProvider) requestCode = -98;
            if (displayDialog) {
                AlertDialog.Builder builder = new AlertDialog.Builder(callingActivity);
                builder.setMessage(StringResources.locatingMessage).setCancelable(true)
                        .setNegativeButton(StringResources.cancelLabel, new DialogCancelListener());
                dialog = builder.create();
                dialog.show();
            }
        }
    }

}
