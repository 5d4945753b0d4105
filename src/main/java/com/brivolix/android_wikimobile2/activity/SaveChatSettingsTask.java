/*
 * Sends the Wiki2_SaveChatSettings request for a chat screen. It resolves the chat user id,
 * falling back to the default, reads the avatar URL, and URL-encodes topic, ids, profile message
 * and avatar into the query. The started HTTP request is stored on chat. Nothing happens while
 * chatRef is null, reloading or has no chat adapter.
 */
package com.brivolix.android_wikimobile2.activity;

import com.brivolix.android_wikimobile2.wikiApplication;

final class SaveChatSettingsTask implements Runnable{
	final wiki_Chat chat;
	wiki_Chat chatRef;
	final long msgId;
	
	public SaveChatSettingsTask(wiki_Chat c, wiki_Chat chat){
		this.chat = c;
		msgId = 1;
		this.chatRef = chat;
	}
	
	@Override
	public final void run() {
		if (this.chatRef != null && ! this.chatRef.reloading && this.chatRef.chatAdapter != null){
			wikiApplication.chatUserId = wikiApplication.facebookManager.getUserId();
			// The resolved id is kept in the shared application field, which the query trims for
			// both uid and udis.
			if (wikiApplication.chatUserId == null) wikiApplication.chatUserId = wikiApplication.facebookManager.getDefaultUserId();
			String chatAvatar = wikiApplication.facebookManager.getPictureUrl();
			
			String filteredTopic = com.brivolix.android_wikimobile2.util.AppUtils.urlEncode(chat.topicFilter);
			
			// A null profile message or avatar is sent as an empty value, so every parameter is
			// present.
			String saveChatSettingsParams = 
				"Command=Wiki2_SaveChatSettings"
				+ "&sid=" + wikiApplication.sessionId
				+ "&sn=" + wikiApplication.subscriberId
				+ "&l=" + wikiApplication.languageId
				+ "&top=" + filteredTopic
				+ "&uid=" + com.brivolix.android_wikimobile2.util.AppUtils.urlEncode(wikiApplication.chatUserId.trim())
				+ "&pmsg=" + com.brivolix.android_wikimobile2.util.AppUtils.urlEncode(wikiApplication.chatProfileMessage == null ? "" : wikiApplication.chatProfileMessage.trim())
				+ "&upic=" + com.brivolix.android_wikimobile2.util.AppUtils.urlEncode(chatAvatar == null ? "" : chatAvatar.trim())
				+ "&udis=" + com.brivolix.android_wikimobile2.util.AppUtils.urlEncode(wikiApplication.chatUserId.trim())
				+ "&fb="+(1)
				;
			
			chat.saveSettingsRequest = com.brivolix.android_wikimobile2.http.HttpRequestThread.fetch(
					this.chatRef, this.chatRef, 
					wikiApplication.apiUrlWithQuery, saveChatSettingsParams, 
					true, false, (1000*60), 4L);
		}
	}
}
