/*
 * Lists the chat messages for the current page title, and posts new ones. Each resume re-reads the
 * title into topicFilter and refetches the messages, so a title changed elsewhere is picked up.
 * Any reply except the saved-settings one replaces the whole list through readRecord, and a post's
 * reply is one of these. Without a chatUserId, sendMessage opens a dialog instead of posting. The
 * typed text stays in the field until a post actually starts, so either a saved-settings reply or
 * a RESULT_OK from preferences request 6 can call sendMessage again to post it.
 */
package com.brivolix.android_wikimobile2.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.brivolix.android_wikimobile2.IntegerResources;
import com.brivolix.android_wikimobile2.LayoutResources;
import com.brivolix.android_wikimobile2.StringResources;
import com.brivolix.android_wikimobile2.wikiApplication;
import com.brivolix.android_wikimobile2.adapter.ChatMsgListAdapter;
import com.brivolix.android_wikimobile2.http.HttpRequestThread;
import com.brivolix.android_wikimobile2.model.CachedPage;
import com.brivolix.android_wikimobile2.util.AppUtils;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * Chat about the current page title: the topic's messages, a field to post one, and the
 * sender's profile on a tap. Tags: 1 messages, 2 post, 4 chat settings.
 */
public class wiki_Chat extends _wiki_BonfireRecordListActivity {

	/**
	 * Set true just before onResume fetches, and false as soon as any reply reaches onResponse.
	 */
	boolean reloading = false;
	ChatMsgListAdapter chatAdapter;
	/**
	 * The title this screen's chat is about, captured in onResume. It is also used as the screen
	 * title.
	 */
	String topicFilter;
	HttpRequestThread saveSettingsRequest;
	EditText messageField;
	Button sendButton;

	@Override
	final String getTitleText() {
		return topicFilter;
	}

	/**
	 * The entry row is added as a footer that cannot be selected, so list taps never reach it. It
	 * is added before setListAdapter, because older Android versions reject footers added after
	 * the adapter.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View entry = getLayoutInflater().inflate(IntegerResources.chatEntry, null);
		messageField = (EditText) entry.findViewById(LayoutResources.chatMessageField);
		sendButton = (Button) entry.findViewById(LayoutResources.chatSendButton);
		sendButton.setOnClickListener(this);
		listView.addFooterView(entry, null, false);
		chatAdapter = new ChatMsgListAdapter(this);
		setListAdapter(chatAdapter);
		listView.setOnScrollListener(chatAdapter);
	}

	@Override
	protected void onResume() {
		// Set before super.onResume, so getTitleText already returns the new title while the base
		// class resumes.
		topicFilter = wikiApplication.getPageTitle();
		super.onResume();
		reloading = true;
		fetchList("Command=Wiki2_GetChatMessages&top=" + AppUtils.urlEncode(topicFilter));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The preferences saved a chat name: the waiting message goes out.
		if (requestCode == 6 && resultCode == RESULT_OK) {
			// Request code 6 is the one openChatPreferences uses. The text typed before the prompt
			// is still in the field, so it is posted now.
			sendMessage();
		}
	}

	@Override
	public void onClick(View v) {
		if (v == sendButton) {
			sendMessage();
		}
	}

	/**
	 * Posts the typed message; without a chat name it asks for one first.
	 */
	final void sendMessage() {
		// Whitespace-only input trims to empty and is dropped without a request.
		String text = messageField.getText().toString().trim();
		if (text.length() == 0) {
			return;
		}
		// With no chat name, the prompt depends on facebookManager: a yes/no/cancel choice when it
		// exists, otherwise an OK/cancel notice. The message is not sent either way until a later
		// call.
		if (wikiApplication.chatUserId == null) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			if (wikiApplication.facebookManager != null) {
				builder.setMessage(StringResources.chatNamePrompt)
						.setPositiveButton(StringResources.yes, new RunOnConfirmListener(this, this, new SaveChatSettingsTask(this, this)))
						.setNegativeButton(StringResources.no, new ChatDeclineListener(this))
						.setNeutralButton(StringResources.cancel, new ChatCancelListener(this));
			} else {
				builder.setMessage(StringResources.chatNameRequired)
						.setPositiveButton(StringResources.ok, new ChatConfirmListener(this))
						.setNegativeButton(StringResources.cancel, new ChatDismissListener(this));
			}
			builder.create().show();
			return;
		}
		// Tag 2L marks a post. Its reply is handled by readList like a message fetch, so the list
		// is refreshed with whatever records the post reply carries.
		request = HttpRequestThread.fetch(this, this, wikiApplication.apiUrlWithQuery,
				"Command=Wiki2_PostChatMessage&top=" + AppUtils.urlEncode(topicFilter) + "&uid="
						+ AppUtils.urlEncode(wikiApplication.chatUserId) + "&msg=" + AppUtils.urlEncode(text),
				true, false, 45000, 2L);
		// Cleared only after the request has started. Returning early above keeps the text
		// available for the retry.
		messageField.setText("");
	}

	final void openChatPreferences(boolean createUserName) {
		// Request code 6 ties the preferences result back to onActivityResult.
		startActivityForResult(new Intent(this, wiki_Chat_Preferences.class).putExtra("createUserName", createUserName), 6);
	}

	/**
	 * A tap on a sender's picture or name shows the sender's profile.
	 */
	public void profileClickHandler(View v) {
		// The row's views carry their adapter position as an Integer tag, which selects the
		// message whose profile is opened.
		CachedPage message = (CachedPage) chatAdapter.getItem((Integer) v.getTag());
		startActivity(new Intent(this, wiki_Chat_ProfilePopup.class).putExtra("Username", message.userName)
				.putExtra("ProfMsg", message.profileMessage).putExtra("ProfPicURL", message.pictureUrl));
	}

	@Override
	public final void onResponse(HttpRequestThread t) {
		// Cleared before the base class checks the reply, so it resets even for a failed or empty
		// response.
		reloading = false;
		super.onResponse(t);
	}

	@Override
	final void readList(HttpRequestThread t, DataInputStream in) throws IOException {
		if (t.getMaxAge() == 4) {
			// the chat name is saved: post the waiting message
			sendMessage();
		} else {
			// Clearing first makes each reply replace the list instead of appending to it. For
			// example, 20 shown messages and a reply of 21 gives 21 rows, not 41.
			chatAdapter.items.clear();
			super.readList(t, in);
		}
	}

	@Override
	final void readRecord(DataInputStream in, int index) throws IOException {
		CachedPage message = new CachedPage();
		// The record's fields are read by CachedPage itself, so their order is set there.
		message.readFrom(in);
		chatAdapter.items.add(message);
	}
}
