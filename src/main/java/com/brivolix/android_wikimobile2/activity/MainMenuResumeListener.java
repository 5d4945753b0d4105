/*
 * Resets the menu's autoOpenHandled flag, cancels the dialog, then reruns the menu's onResume with
 * the flag cleared.
 */
package com.brivolix.android_wikimobile2.activity;

import android.content.DialogInterface;

final class MainMenuResumeListener implements DialogInterface.OnClickListener{

	final wiki_MainMenu menu;
	
	MainMenuResumeListener(wiki_MainMenu wiki_MainMenu){this.menu = wiki_MainMenu;}
	
	@Override
	public final void onClick(DialogInterface dialog, int which){
		menu.autoOpenHandled = false;
		dialog.cancel();
		menu.onResume();
	}
}
