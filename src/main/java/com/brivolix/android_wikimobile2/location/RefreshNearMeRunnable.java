/*
 * Runs on the UI thread to reload nearby articles in the activity stored in LocationRequester.
 */
package com.brivolix.android_wikimobile2.location;

final class RefreshNearMeRunnable implements Runnable {

	RefreshNearMeRunnable(LocationResultHandler location) {
		owner = location;
	}

	public final void run() {
		LocationRequester.nearMeActivity.loadNearbyArticles();
	}

	private LocationResultHandler owner;
}
