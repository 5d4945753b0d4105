/*
 * Cancels its dialog and only afterwards calls the popup's refreshSuper, so the refresh happens
 * once the dialog is closing.
 */
package com.brivolix.android_wikimobile2.activity;

import android.content.DialogInterface;

/**
 * Dismiss the popup.
 *
 */
final class ProfilePopupDismissListener implements DialogInterface.OnClickListener {

	final wiki_Chat_ProfilePopup popup;
	
	ProfilePopupDismissListener(wiki_Chat_ProfilePopup wiki_Chat_ProfilePopup) {
		popup = wiki_Chat_ProfilePopup;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which){
		dialog.cancel();
		popup.refreshSuper();
	}
}
