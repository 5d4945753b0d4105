/*
 * Starts a location request through LocationRequester for its wiki_NearMe screen, passing 1 and
 * true, when the button is clicked.
 */
package com.brivolix.android_wikimobile2.activity;

import android.content.DialogInterface;

final class NearMeLocationListener implements DialogInterface.OnClickListener{

	final wiki_NearMe nearMe;

	NearMeLocationListener(wiki_NearMe wiki_NearMe){this.nearMe = wiki_NearMe;}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		com.brivolix.android_wikimobile2.location.LocationRequester.start(nearMe, 1, true);
	}
}
