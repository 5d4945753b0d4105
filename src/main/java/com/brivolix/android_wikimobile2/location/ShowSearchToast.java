package com.brivolix.android_wikimobile2.location;

import android.widget.Toast;

import com.brivolix.android_wikimobile2.StringResources;

/**
 * Tells the user that the near-me list is being refreshed.
 */
final class ShowSearchToast implements Runnable {

	ShowSearchToast(LocationResultHandler location) {
		owner = location;
	}

	public final void run() {
		// The duration 0 equals Toast.LENGTH_SHORT.
		Toast.makeText(owner.activity, StringResources.refreshingNearMe, 0).show();
	}

	private LocationResultHandler owner;
}
