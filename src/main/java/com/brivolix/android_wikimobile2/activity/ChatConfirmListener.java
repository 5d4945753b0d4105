/*
 * Dialog button handler that opens the chat's preferences with a true argument, then cancels the
 * dialog once that call returns.
 */
package com.brivolix.android_wikimobile2.activity;

import android.content.DialogInterface;

final class ChatConfirmListener implements DialogInterface.OnClickListener
{
	final wiki_Chat chat;
	
	ChatConfirmListener(wiki_Chat chat) {
		this.chat = chat;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which)
	{			
		chat.openChatPreferences(true);
		
		dialog.cancel();
	}
}
