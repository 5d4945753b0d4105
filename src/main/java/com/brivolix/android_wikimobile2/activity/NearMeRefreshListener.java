/*
 * Dialog click listener that opens wiki_NearMe's text entry when its button is pressed.
 */
package com.brivolix.android_wikimobile2.activity;

import android.content.DialogInterface;

final class NearMeRefreshListener implements DialogInterface.OnClickListener{

	final wiki_NearMe nearMe;

	NearMeRefreshListener(wiki_NearMe wiki_NearMe){this.nearMe = wiki_NearMe;}
	
	@Override
	public final void onClick(DialogInterface dialog, int which){
		nearMe.openTextEntry();
	}
}
