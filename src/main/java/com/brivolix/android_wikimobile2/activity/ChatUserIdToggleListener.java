/*
 * Preference change listener that disables the chat_user_id preference while the changed value is
 * true and enables it again when false.
 */
package com.brivolix.android_wikimobile2.activity;

import android.preference.Preference;

/**
 * When the new value is true, disable the "chat_user_id" preference.
 * Otherwise enable it.
 *
 */
final class ChatUserIdToggleListener implements Preference.OnPreferenceChangeListener{
	final wiki_Chat_Preferences preferences;
	
	ChatUserIdToggleListener(wiki_Chat_Preferences wiki_Chat_Preferences) { 
		this.preferences = wiki_Chat_Preferences; 
	}
	
	@Override
	public final boolean onPreferenceChange(Preference preference, Object newValue) {
		// Non-Boolean values leave chat_user_id as it is.
		if (newValue instanceof Boolean){
			if ((Boolean) newValue) this.preferences.findPreference("chat_user_id").setEnabled(false);
			else this.preferences.findPreference("chat_user_id").setEnabled(true);
		}
		// Returning true lets the new value be stored.
		return true;
	}
}
