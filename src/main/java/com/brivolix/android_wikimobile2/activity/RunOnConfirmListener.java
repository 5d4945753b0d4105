package com.brivolix.android_wikimobile2.activity;

import android.app.Activity;
import android.content.DialogInterface;

import com.brivolix.android_wikimobile2.wikiApplication;

/**
 * OnClickListener that, upon confirmation, hands the given Activity and Runnable to the application helper
 * and closes the dialog.
 *
 */
final class RunOnConfirmListener implements DialogInterface.OnClickListener{

	final wiki_Chat chat;
	Activity activity;
	Runnable runnable;
	
	public RunOnConfirmListener(wiki_Chat c, Activity activity,Runnable runnable){
		this.chat = c;
		this.activity = activity;
		this.runnable = runnable;
	}
	
		@Override
		public final void onClick(DialogInterface dialog, int which) {
			wikiApplication.facebookManager.runWithSession(this.activity,this.runnable);
			// The dialog is cancelled only after runWithSession returns, so the session helper
			// receives the Activity and Runnable while the dialog is still showing.
			dialog.cancel();
		}
}
