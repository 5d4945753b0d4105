/*
 * Dialog button handler that cancels its dialog on click, with the same behaviour as the cancel
 * handler.
 */
package com.brivolix.android_wikimobile2.activity;

import android.content.DialogInterface;

final class ChatDismissListener implements DialogInterface.OnClickListener
{
	final wiki_Chat chat;
	
	ChatDismissListener(wiki_Chat chat) {
		this.chat = chat;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which)
	{
		dialog.cancel();
	}
}
