package com.brivolix.android_wikimobile2;

import android.content.DialogInterface;

/**
 * Cancel Dialog Listener
 */
final class CancelDialogListener implements DialogInterface.OnClickListener {
	
	/** The application. */
	final wikiApplication application;
	
	/**
	 * Instantiates a new cancel dialog listener.
	 *
	 * @param app wikiApplication
	 */
	CancelDialogListener(wikiApplication app){
		// The stored app is never read; onClick only cancels the dialog.
		application = app;
	}
	
    public void onClick(DialogInterface dialog, int id) {
		dialog.cancel();
	}
}
