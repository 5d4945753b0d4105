package com.brivolix.android_wikimobile2.activity;

import com.brivolix.android_wikimobile2.wikiApplication;

/**
 * Looks up the user id (falling back to the default one) and the avatar,
 * then passes them to the preferences screen to save the chat settings.
 *
 */
final class ChatPrefsSaveTask implements Runnable{
	
	final wiki_Chat_Preferences preferences;
	wiki_Chat_Preferences targetRef;
	private String userId;
	private String userName;

	public ChatPrefsSaveTask(wiki_Chat_Preferences wiki_Chat_Preferences, String userId, String userName, wiki_Chat_Preferences targetRef){
		
		this.preferences = wiki_Chat_Preferences;
		
		this.userId = userId;
		this.userName = userName;
		
		this.targetRef = targetRef;
	}
	
	@Override
	public final void run() {
		// The userId passed to the constructor is always overwritten by the stored id, or by the
		// default id when none is stored.
		this.userId = wikiApplication.facebookManager.getUserId();
		if (this.userId == null) {
			this.userId = wikiApplication.facebookManager.getDefaultUserId();
		}
		String chatAvatar = wikiApplication.facebookManager.getPictureUrl();
		// userName is passed through as given to the constructor; only the id and avatar are
		// looked up here.
		this.preferences.saveChatSettings(this.userId, this.userName, chatAvatar);
	}
}
