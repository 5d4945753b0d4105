/*
 * Dialog click listener that cancels its dialog and does nothing else to wiki_NearMe.
 */
package com.brivolix.android_wikimobile2.activity;

import android.content.DialogInterface;

final class NearMeCancelListener implements DialogInterface.OnClickListener{

	final wiki_NearMe nearMe;
	
	NearMeCancelListener(wiki_NearMe wiki_NearMe){this.nearMe = wiki_NearMe;}
	 
	@Override
	public final void onClick(DialogInterface dialog, int which){
		dialog.cancel();
	}
}
