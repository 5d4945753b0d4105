/*
 * Dialog click listener for wiki_History that only cancels its dialog, leaving the history
 * untouched.
 */
package com.brivolix.android_wikimobile2.activity;

import android.content.DialogInterface;

final class HistoryCancelListener implements DialogInterface.OnClickListener{

	final wiki_History history;
	
	HistoryCancelListener(wiki_History wiki_History){this.history = wiki_History;}
	
	@Override
	public final void onClick(DialogInterface dialog, int which){
		dialog.cancel();
	}
}
