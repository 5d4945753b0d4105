package com.brivolix.android_wikimobile2.location;

import android.widget.Toast;

import com.brivolix.android_wikimobile2.StringResources;

/**
 * Tells the user that locating failed for a near-me request.
 */
final class ShowErrorToast implements Runnable {

	ShowErrorToast(LocationResultHandler location) {
		owner = location;
	}

	@Override
    public final void run() {
		// The long duration keeps this message up longer than the others.
		Toast.makeText(owner.activity, StringResources.locationFailed, Toast.LENGTH_LONG).show();
	}

	private LocationResultHandler owner;
}
