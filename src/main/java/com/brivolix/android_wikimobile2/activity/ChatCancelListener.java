/*
 * Dialog button handler that cancels its dialog on click and leaves the chat preferences as they
 * were.
 */
package com.brivolix.android_wikimobile2.activity;

import android.content.DialogInterface;

final class ChatCancelListener implements DialogInterface.OnClickListener
{
	final wiki_Chat chat;
	
	ChatCancelListener(wiki_Chat chat) {
		this.chat = chat;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which)
	{
		dialog.cancel();
	}
}
