/*
 * Shown on the UI thread when a fix for request code 1 starts refreshing the near-me list.
 */
package com.brivolix.android_wikimobile2.location;

import android.widget.Toast;

import com.brivolix.android_wikimobile2.StringResources;

final class ShowSearchToast implements Runnable {

	ShowSearchToast(LocationResultHandler location) {
		owner = location;
	}

	public final void run() {
		Toast.makeText(owner.activity, StringResources.refreshingNearMe, Toast.LENGTH_SHORT).show();
	}

	private LocationResultHandler owner;
}
