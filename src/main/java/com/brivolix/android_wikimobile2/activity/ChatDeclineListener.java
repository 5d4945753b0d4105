/*
 * Dialog button handler that opens the chat's preferences with a false argument, then cancels the
 * dialog, mirroring the confirm handler.
 */
package com.brivolix.android_wikimobile2.activity;

import android.content.DialogInterface;

final class ChatDeclineListener implements DialogInterface.OnClickListener
{
	final wiki_Chat chat;
	
	ChatDeclineListener(wiki_Chat chat) {
		this.chat = chat;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which)
	{
		chat.openChatPreferences(false);
		dialog.cancel();
	}
}
