/*
 * Deletes every stored history entry, then reruns wiki_History's onResume so the screen reflects
 * the cleared store.
 */
package com.brivolix.android_wikimobile2.activity;

import android.content.DialogInterface;

final class HistoryClearListener implements DialogInterface.OnClickListener{

	final wiki_History history;
	
	HistoryClearListener(wiki_History wiki_History){this.history = wiki_History;}
	
	@Override
	public final void onClick(DialogInterface dialog, int which){
		com.brivolix.android_wikimobile2.storage.History.deleteAllHistory();
		history.onResume();
	}
}
