/*
 * Closes its dialog by cancelling it on any button press, keeping a reference to the chat
 * preferences screen it was created with.
 */
package com.brivolix.android_wikimobile2.activity;

import android.content.DialogInterface;

/**
 * OnClickListener that merely closes the AlertDialog.
 *
 */
final class ChatPreferencesNoopCancelListener implements DialogInterface.OnClickListener {
	
	final wiki_Chat_Preferences preferences;
	
	ChatPreferencesNoopCancelListener(wiki_Chat_Preferences wiki_Chat_Preferences) { 
		this.preferences = wiki_Chat_Preferences; 
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}
	
}
