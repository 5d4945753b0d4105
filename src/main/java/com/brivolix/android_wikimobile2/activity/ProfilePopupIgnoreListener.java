/*
 * Toggles the ignore state of the user shown in wiki_Chat_ProfilePopup, reading the current state
 * from the action button's label. To ignore, the username is updated in or inserted into the data
 * cache's ignore list and the label becomes unignore_user. Otherwise the entry is deleted and the
 * label reverts. Either way the dialog is then cancelled and the popup refreshed.
 */
package com.brivolix.android_wikimobile2.activity;

import android.content.DialogInterface;
import android.database.Cursor;
import android.database.SQLException;
import android.util.Log;

import com.brivolix.android_wikimobile2.StringResources;
import com.brivolix.android_wikimobile2.wikiApplication;

final class ProfilePopupIgnoreListener implements DialogInterface.OnClickListener {

	final wiki_Chat_ProfilePopup popup;
	
	ProfilePopupIgnoreListener(wiki_Chat_ProfilePopup wiki_Chat_ProfilePopup) {
		popup = wiki_Chat_ProfilePopup;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which){

		// The label must equal the localized ignore_user text exactly; any other text takes the
		// unignore branch.
		if (popup.actionButton.getText().toString().equals(popup.getString(StringResources.ignore_user))) {
        	// MARK IGNORE
        	String userId = popup.usernameView.getText().toString();
        	Cursor userIgnoreResult = null;
        	try {
        		userIgnoreResult = wikiApplication.dataCache.queryIgnoreItem(userId);
        		// An existing row is updated rather than inserted again.
        		if (userIgnoreResult.getCount() > 0) {
        			// USER IN IGNORE LIST
        			Log.d("app", "IgnoreList.MarkIgnore() userId="+userId+". update_result="+wikiApplication.dataCache.updateIgnoreUser(userId));
        		} else {
        			// USER NOT IN IGNORE LIST
        			Log.d("app", "IgnoreList.MarkIgnore() userId="+userId+". insert_result="+wikiApplication.dataCache.insertIgnoreItem(userId));
        		}
        	} catch (SQLException e) {
        		Log.e("app", "IgnoreList.MarkIgnore() e=" + e);
        	}
        	// The cursor is closed outside the try, and the label flips even when the SQL step
        	// threw.
        	if (userIgnoreResult != null) userIgnoreResult.close();
        	popup.actionButton.setText(StringResources.unignore_user);
		} else {
			com.brivolix.android_wikimobile2.storage.IgnoreItem.deleteFromIgnoreItem(popup.usernameView.getText().toString());
			popup.actionButton.setText(StringResources.ignore_user);
		}
		
		dialog.cancel();
		popup.refreshSuper();
	}
}
