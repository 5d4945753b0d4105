/*
 * Dialog click listener that finishes the wiki_MainMenu activity, closing that screen.
 */
package com.brivolix.android_wikimobile2.activity;

import android.content.DialogInterface;

final class MainMenuExitListener implements DialogInterface.OnClickListener{

	final wiki_MainMenu menu;
	
	MainMenuExitListener(wiki_MainMenu wiki_MainMenu){this.menu = wiki_MainMenu;}
	 
	@Override
	public final void onClick(DialogInterface dialog, int which){
		menu.finish();
	}
}
