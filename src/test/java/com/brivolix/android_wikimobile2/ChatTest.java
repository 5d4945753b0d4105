/*
 * Drives the chat screen under Robolectric against a server from TestSupport.startServer. Before
 * each test, the chat fields on wikiApplication are cleared and the page title is set to Eiffel
 * Tower, so every test starts on that topic with no chat name. Helpers build the screen and drain
 * queued work, build list rows through the adapter, type and send a message, and answer or read
 * the latest alert dialog. Posting tests end in assertLastMessage, which checks both the screen's
 * list and the server's stored messages. The preferences and profile popup screens are built from
 * the intents the chat screen starts.
 */
package com.brivolix.android_wikimobile2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.LayerDrawable;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivolix.android_wikimobile2.activity.wiki_Chat;
import com.brivolix.android_wikimobile2.activity.wiki_Chat_Preferences;
import com.brivolix.android_wikimobile2.activity.wiki_Chat_ProfilePopup;
import com.brivolix.android_wikimobile2.locale.LocaleHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;

import wikiserver.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class ChatTest {

	private ApiServer server;

	@Before
	public void start() throws Exception {
		// A new server for each test, stopped in stop(), so messages one test posts never reach
		// another test's server.
		server = TestSupport.startServer();
		// These fields are static and outlive a test, so they are reset here; the no-name tests
		// rely on chatUserId being null to get the name prompt.
		wikiApplication.facebookManager = null;
		wikiApplication.chatUserId = null;
		wikiApplication.chatProfileMessage = null;
		wikiApplication.lastSyncTime = 0;
		LocaleHelper.deduceLocale();
		LocaleHelper.initFormats();
		// The chat screen takes its topic from the page title, and the same string keys
		// server.chat in assertLastMessage.
		wikiApplication.setPageTitle(null, "Eiffel Tower");
	}

	@After
	public void stop() {
		server.stop();
	}

	private static wiki_Chat openChat() throws Exception {
		// setup() runs the activity through create, start and resume; idle() then runs the work
		// they queued before the test looks at the list.
		wiki_Chat chat = Robolectric.buildActivity(wiki_Chat.class).setup().get();
		TestSupport.idle();
		return chat;
	}

	private static TextView row(wiki_Chat chat, int position, int id) {
		// Builds a fresh row from the adapter, passing no view to recycle, so the row reflects the
		// adapter's data whether or not the ListView has laid it out.
		return (TextView) chat.getListAdapter().getView(position, null, chat.getListView()).findViewById(id);
	}

	private static void send(wiki_Chat chat, String text) throws Exception {
		((EditText) chat.findViewById(LayoutResources.chatMessageField)).setText(text);
		// The click alone may leave the post and the list refresh queued, so the helper idles
		// before returning.
		chat.findViewById(LayoutResources.chatSendButton).performClick();
		TestSupport.idle();
	}

	private static void click(int button) throws Exception {
		// Acts on whichever dialog was shown last, so call it right after the dialog to be
		// answered appears.
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		TestSupport.idle();
	}

	private static String alert() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	private void assertLastMessage(wiki_Chat chat, String sender, String text) {
		// The topic starts with three messages, so one successful post gives four rows on screen
		// and four stored for the topic; a lost or doubled post breaks one of the counts.
		int last = chat.getListAdapter().getCount() - 1;
		assertEquals(4, last + 1);
		assertEquals(sender, row(chat, last, LayoutResources.chatName).getText().toString());
		assertEquals(text, row(chat, last, LayoutResources.chatBody).getText().toString());
		assertEquals(4, server.chat.get("Eiffel Tower").size());
	}

	@Test
	public void theTopicsMessagesAreShown() throws Exception {
		wiki_Chat chat = openChat();
		assertEquals("Eiffel Tower", chat.getTitle().toString());
		assertEquals(3, chat.getListAdapter().getCount());
		assertEquals("TomH", row(chat, 1, LayoutResources.chatName).getText().toString());
		assertEquals("Yes, there are 674 steps up to the second floor.", row(chat, 1, LayoutResources.chatBody).getText().toString());
		assertEquals("30 minutes ago", row(chat, 2, LayoutResources.chatTime).getText().toString());
	}

	@Test
	public void aMessageIsPostedUnderTheChatName() throws Exception {
		wikiApplication.chatUserId = "Anna";
		wiki_Chat chat = openChat();
		send(chat, "Is it open at night?");
		assertLastMessage(chat, "Anna", "Is it open at night?");
		// Once the message has gone out, the input field is expected to be empty.
		assertEquals("", ((EditText) chat.findViewById(LayoutResources.chatMessageField)).getText().toString());
	}

	@Test
	public void withoutANameTheFacebookNameIsSavedBeforePosting() throws Exception {
		wiki_Chat chat = openChat();
		send(chat, "Hello");
		// With no chat name, sending shows the name prompt instead of posting the message.
		assertEquals(chat.getString(StringResources.chatNamePrompt), alert());
		click(AlertDialog.BUTTON_POSITIVE);
		// The positive answer finishes asynchronously, so this loop idles up to 20 times until a
		// fourth row appears; if it never does, assertLastMessage fails on the count.
		for (int i = 0; i < 20 && chat.getListAdapter().getCount() < 4; i++) {
			TestSupport.idle();
		}
		// The expected sender is read back from chatUserId, so the check holds for whatever name
		// the positive path saved.
		assertLastMessage(chat, wikiApplication.chatUserId, "Hello");
	}

	@Test
	public void withoutANameAChatNameIsMadeInThePreferencesBeforePosting() throws Exception {
		wiki_Chat chat = openChat();
		send(chat, "Hello");
		// The negative answer starts the preferences screen for a result, with request code 6.
		click(AlertDialog.BUTTON_NEGATIVE);
		IntentForResult request = shadowOf(chat).getNextStartedActivityForResult();
		assertEquals(6, request.requestCode);
		wiki_Chat_Preferences prefs = preferences(request.intent, "Anna", "Paris fan");
		prefs.findViewById(IdResources.chatprefssave).performClick();
		TestSupport.idle();
		assertTrue(prefs.isFinishing());
		assertEquals("Anna", wikiApplication.chatUserId);
		assertEquals("Paris fan", wikiApplication.chatProfileMessage);

		// Robolectric does not hand a finished activity's result back by itself, so the result
		// code and intent recorded on prefs are delivered to the chat screen here; only then does
		// the held message post.
		shadowOf(chat).receiveResult(request.intent, shadowOf(prefs).getResultCode(), shadowOf(prefs).getResultIntent());
		TestSupport.idle();
		assertLastMessage(chat, "Anna", "Hello");
	}

	/**
	 * Builds the preferences screen from the given intent and fills it as a user would, with the
	 * persona checkbox off so the typed name and message are the ones saved.
	 */
	private static wiki_Chat_Preferences preferences(Intent intent, String name, String message) {
		wiki_Chat_Preferences prefs = Robolectric.buildActivity(wiki_Chat_Preferences.class, intent).setup().get();
		((CheckBoxPreference) prefs.findPreference("use_facebook_persona")).setChecked(false);
		((EditTextPreference) prefs.findPreference("chat_user_id")).setText(name);
		((EditTextPreference) prefs.findPreference("chat_prof_msg")).setText(message);
		return prefs;
	}

	@Test
	public void thePreferenceChecksAndATakenNameRefuseTheSave() throws Exception {
		// Each case is a name and a profile message. The first three each break one local check
		// and pair by index with refusals: four lines in the message, a newline in the name, a
		// name that is too long. The fourth passes those checks but its name is taken on the
		// server.
		String[][] cases = {{"Anna", "1\n2\n3\n4"}, {"An\nna", ""}, {"Anna Maria Magdalena Smith", ""}, {"marie", ""}};
		int[] refusals = {StringResources.chat_msg_too_many_lines, StringResources.chat_id_has_newline, StringResources.chat_id_too_long};
		Intent intent = new Intent().putExtra("createUserName", true);
		for (int i = 0; i < cases.length; i++) {
			wiki_Chat_Preferences prefs = preferences(intent, cases[i][0], cases[i][1]);
			// Pressing back is how a save is attempted here; every refusal must keep the screen
			// open and leave chatUserId null.
			prefs.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			TestSupport.idle();
			// For i from 0 to 2 the alert is the local check's string; at i = 3 it is the server's
			// taken-name text.
			assertEquals(i < 3 ? prefs.getString(refusals[i]) : "The chat name marie is taken.", alert());
			assertFalse(prefs.isFinishing());
			assertNull(wikiApplication.chatUserId);
		}
	}

	@Test
	public void ignoringASenderHidesTheirMessagesUntilUnignored() throws Exception {
		// Added before the screen opens, after the three starting messages, so this sender's
		// message is row 3.
		server.chat.get("Eiffel Tower").add(new ApiServer.ChatMessage(99, "Ca$h", "Cheap tickets!", System.currentTimeMillis()));
		wiki_Chat chat = openChat();
		// Tapping a sender's name starts the profile popup with that name in the Username extra.
		row(chat, 3, LayoutResources.chatName).performClick();
		Intent profile = shadowOf(chat).getNextStartedActivity();
		assertEquals("Ca$h", profile.getStringExtra("Username"));
		wiki_Chat_ProfilePopup popup = ignoreToggle(profile, "Ignore messages from Ca$h?");
		// After the ignore is confirmed, only this sender's row reads <ignored>, other rows keep
		// their text, and the popup's action label becomes the unignore string.
		assertEquals("<ignored>", row(chat, 3, LayoutResources.chatBody).getText().toString());
		assertEquals("Thanks, we will take the lift to the top then.", row(chat, 2, LayoutResources.chatBody).getText().toString());
		assertEquals(popup.getString(StringResources.unignore_user), ((TextView) popup.findViewById(IdResources.profile_act)).getText());

		// The same profile intent toggles back: the question now asks to show the messages again,
		// and row 3 gets its text back.
		ignoreToggle(profile, "Show messages from Ca$h again?");
		assertEquals("Cheap tickets!", row(chat, 3, LayoutResources.chatBody).getText().toString());

		// Row 0's sender has a profile message, shown in quotes, and the avatar's first layer is
		// expected to be a bitmap 50 pixels wide.
		row(chat, 0, LayoutResources.chatName).performClick();
		popup = Robolectric.buildActivity(wiki_Chat_ProfilePopup.class, shadowOf(chat).getNextStartedActivity()).setup().get();
		TestSupport.idle();
		assertEquals("\"Reading about Paris\"", ((TextView) popup.findViewById(IdResources.messagetext)).getText().toString());
		ImageView avatar = (ImageView) popup.findViewById(IdResources.wiki_ChatProfileIcon);
		assertEquals(50, ((BitmapDrawable) ((LayerDrawable) avatar.getDrawable()).getDrawable(0)).getBitmap().getWidth());
	}

	/**
	 * Builds a fresh popup, taps its action, checks the confirmation question and confirms; the
	 * popup is returned so the caller can check its label afterwards.
	 */
	private static wiki_Chat_ProfilePopup ignoreToggle(Intent profile, String question) throws Exception {
		wiki_Chat_ProfilePopup popup = Robolectric.buildActivity(wiki_Chat_ProfilePopup.class, profile).setup().get();
		popup.findViewById(IdResources.profile_act).performClick();
		assertEquals(question, alert());
		click(AlertDialog.BUTTON_POSITIVE);
		return popup;
	}
}
