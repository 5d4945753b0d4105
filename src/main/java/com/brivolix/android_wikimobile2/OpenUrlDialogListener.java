/*
 * On a dialog click, starts wikiApplication.pendingAction on alertLink when both are set, then
 * finishes the current activity and clears the alert state.
 */
package com.brivolix.android_wikimobile2;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

final class OpenUrlDialogListener implements DialogInterface.OnClickListener {
	
    public void onClick(DialogInterface dialog, int id) {				
		// A null or empty action, or a null link, skips the launch, but the activity is still
		// finished.
		if ( (wikiApplication.pendingAction != null) && !wikiApplication.pendingAction.equals("") ) {    			
			if (wikiApplication.alertLink != null){
     			Uri uri = Uri.parse(wikiApplication.alertLink);
    			
    			Intent i = new Intent(wikiApplication.pendingAction, uri);
    			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    			wikiApplication.instance.startActivity(i);
			}
		}
		
		wikiApplication.currentActivity.finish();
		wikiApplication.resetAlertState();
	}
}
