/*
 * Robolectric tests of the near-me screen. A location fix or a typed postal code is sent to the
 * test ApiServer, and the screen lists the nearest articles with their distances in the locale's
 * unit. TestSupport.startServer turns both location providers off, so a test that wants a fix
 * enables a provider and feeds one through the shadow LocationManager. Static state in
 * LocationRequester, wikiApplication and LocaleHelper is shared across tests, so it is reset
 * before and after each one. The country is set to FR, which gives kilometres unless a test
 * switches to US.
 */
package com.brivolix.android_wikimobile2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.text.InputType;
import android.widget.EditText;
import android.widget.TextView;

import com.brivolix.android_wikimobile2.activity.wiki_ArticleTabs;
import com.brivolix.android_wikimobile2.activity.wiki_MainMenu;
import com.brivolix.android_wikimobile2.activity.wiki_NearMe;
import com.brivolix.android_wikimobile2.activity.wiki_SimpleTextEntry;
import com.brivolix.android_wikimobile2.locale.LocaleHelper;
import com.brivolix.android_wikimobile2.location.LocationRequester;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLocationManager;

import wikiserver.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class NearMeTest {

	private ApiServer server;
	/**
	 * Shadow of the system LocationManager, used both to switch providers on and to deliver
	 * simulated fixes.
	 */
	private ShadowLocationManager locations;

	@Before
	public void start() throws Exception {
		// startServer switches both providers off, so any enabling has to happen after it; FR then
		// makes distances read in kilometres, e.g. "3.16 km away".
		server = TestSupport.startServer();
		reset();
		country("FR");
		locations = shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE));
	}

	@After
	public void stop() {
		server.stop();
		// Statics are cleared again and the device locale restored, so the FR or US country set
		// here does not carry into tests in other classes.
		reset();
		LocaleHelper.deduceLocale();
		LocaleHelper.initFormats();
	}

	private static void reset() {
		// Puts LocationRequester's request code, no-provider flag and dialog, and the app's last
		// location, location text and near-me adapter back to fixed values, so a dialog, fix or
		// list from one test is never seen by the next.
		LocationRequester.requestCode = -98;
		LocationRequester.noProvider = false;
		LocationRequester.dialog = null;
		wikiApplication.lastLocation = null;
		wikiApplication.locationText = null;
		wikiApplication.nearMeAdapter = null;
	}

	private static void country(String code) {
		LocaleHelper.country = code;
		// initFormats has to run after the country changes for the distance format to follow it;
		// US gives "0.87 miles away" where FR gives "1.32 km away".
		LocaleHelper.initFormats();
	}

	private static wiki_NearMe open(Intent intent) throws Exception {
		// setup drives the activity through create, start and resume; idling then lets the first
		// requests it sends get their replies.
		wiki_NearMe nearMe = Robolectric.buildActivity(wiki_NearMe.class, intent).setup().get();
		TestSupport.idle();
		return nearMe;
	}

	private void fix(String provider, double lat, double lon) throws Exception {
		Location l = new Location(provider);
		l.setLatitude(lat);
		l.setLongitude(lon);
		l.setTime(System.currentTimeMillis());
		// Idling after the fix lets the search it triggers reach the server and fill the list
		// before the caller reads it.
		locations.simulateLocation(l);
		TestSupport.idle();
	}

	private static String row(wiki_NearMe nearMe, int position, int id) {
		// Builds the row with no view to recycle, so the text comes from a fresh view the adapter
		// has just bound for that position.
		return ((TextView) nearMe.getListView().getAdapter().getView(position, null, nearMe.getListView()).findViewById(id)).getText().toString();
	}

	private static String status(wiki_NearMe nearMe) {
		return ((TextView) nearMe.findViewById(LayoutResources.statusTextId)).getText().toString();
	}

	/** The dialog's button that opens the postal-code entry. */
	private static IntentForResult askForCode(wiki_NearMe nearMe) throws Exception {
		// Needs the location dialog to be showing; its neutral button starts the entry screen for
		// a result, which is returned so its intent and request code can be checked or answered.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		TestSupport.idle();
		return shadowOf(nearMe).getNextStartedActivityForResult();
	}

	private static void enterCode(wiki_NearMe nearMe, String code) throws Exception {
		// Skips the entry screen itself and answers its request as if the user typed the code,
		// passing it in the "Entry" extra with RESULT_OK.
		shadowOf(nearMe).receiveResult(askForCode(nearMe).intent, Activity.RESULT_OK, new Intent().putExtra("Entry", code));
		TestSupport.idle();
	}

	@Test
	public void allowingLocationListsTheNearestArticlesWithTheirDistances() throws Exception {
		// TestSupport left both providers off, so they are switched on here for the request
		// started by the positive button to receive a fix.
		locations.setProviderEnabled("network", true);
		locations.setProviderEnabled("gps", true);
		wiki_NearMe nearMe = open(null);
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		// Outside the US the dialog shows the other message; aUnitedStatesLocaleShowsMiles checks
		// the US one.
		assertEquals(nearMe.getString(StringResources.dialogMessageOther), shadowOf(ask).getMessage().toString());
		// Accepting starts the location request, and LocationRequester.dialog stays set while it
		// waits for a fix.
		ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		TestSupport.idle();
		assertNotNull(LocationRequester.dialog);

		// A gps fix at these coordinates puts Eiffel Tower first at 0.00 km. The status counts all
		// 8 results, while the loop checks only the four nearest, in order of distance.
		fix("gps", 48.8584, 2.2945);
		assertEquals("8 articles nearby", status(nearMe));
		String[] titles = {"Eiffel Tower", "Louvre", "Paris", "London Bridge"};
		String[] distances = {"0.00 km away", "3.16 km away", "4.23 km away", "339.91 km away"};
		for (int i = 0; i < titles.length; i++) {
			assertEquals(titles[i], row(nearMe, i, LayoutResources.articleTitle));
			assertEquals(distances[i], row(nearMe, i, LayoutResources.articleDetail));
		}

		// Clicking the second row opens the article tabs and makes its title the current page.
		shadowOf(nearMe.getListView()).performItemClick(1);
		assertEquals(wiki_ArticleTabs.class.getName(), shadowOf(nearMe).getNextStartedActivity().getComponent().getClassName());
		assertEquals("Louvre", wikiApplication.getPageTitle());
	}

	@Test
	public void aPostalCodeTypedInTheEntryScreenListsArticlesNearIt() throws Exception {
		wiki_NearMe nearMe = open(null);
		IntentForResult request = askForCode(nearMe);
		// The entry screen is started for a result with request code 4, which this test pins.
		assertEquals(4, request.requestCode);

		// Built from the intent the near-me screen sent, as Android would start it, so the
		// instructions and the numeric field come from that request.
		wiki_SimpleTextEntry entry = Robolectric.buildActivity(wiki_SimpleTextEntry.class, request.intent).setup().get();
		assertEquals(entry.getString(StringResources.instructionsOther),
				((TextView) entry.findViewById(LayoutResources.entryInstructions)).getText().toString());
		EditText field = (EditText) entry.findViewById(LayoutResources.entryField);
		assertEquals(InputType.TYPE_CLASS_NUMBER, field.getInputType());
		field.setText("75007");
		entry.findViewById(LayoutResources.entryOkButton).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(entry).getResultCode());
		// The entry's own result intent is handed back, so this path covers the extra it really
		// sets rather than the one enterCode assumes.
		shadowOf(nearMe).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(entry).getResultIntent());
		TestSupport.idle();

		// The code replaces the location in the title and status, and distances are measured from
		// it: Eiffel Tower is 1.32 km away here.
		assertEquals("Near 75007", nearMe.getTitle().toString());
		assertEquals("8 articles near 75007", status(nearMe));
		assertEquals("Eiffel Tower", row(nearMe, 0, LayoutResources.articleTitle));
		assertEquals("1.32 km away", row(nearMe, 0, LayoutResources.articleDetail));

		// Refresh searches again near the same code, so the list still has 8 rows after idling.
		shadowOf(nearMe).clickMenuItem(LayoutResources.menuRefresh);
		TestSupport.idle();
		assertEquals(8, nearMe.getListView().getAdapter().getCount());
	}

	@Test
	public void anUnknownCodeShowsNoResultsAndTheLocationItemAsksAgain() throws Exception {
		wiki_NearMe nearMe = open(null);
		// Kept so the later check can show that the location menu item opens a new dialog rather
		// than the first one.
		AlertDialog first = ShadowAlertDialog.getLatestAlertDialog();
		// The server has no articles for this code, so the status shows the no-results message.
		enterCode(nearMe, "SW1A 1AB");
		assertEquals(nearMe.getString(StringResources.noResultsMessage), status(nearMe));

		shadowOf(nearMe).clickMenuItem(LayoutResources.menuLocation);
		assertNotSame(first, ShadowAlertDialog.getLatestAlertDialog());
		Intent entry = askForCode(nearMe).intent;
		// The entry screen opened from the new request already holds the code typed last time.
		wiki_SimpleTextEntry screen = Robolectric.buildActivity(wiki_SimpleTextEntry.class, entry).setup().get();
		assertEquals("SW1A 1AB", ((EditText) screen.findViewById(LayoutResources.entryField)).getText().toString());
	}

	@Test
	public void aUnitedStatesLocaleShowsMiles() throws Exception {
		// The country is set before opening, so both the dialog message and the distance format
		// are the US ones.
		country("US");
		wiki_NearMe nearMe = open(null);
		assertEquals(nearMe.getString(StringResources.dialogMessageUnitedStates),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		enterCode(nearMe, "10004");
		assertEquals("New York City", row(nearMe, 0, LayoutResources.articleTitle));
		assertEquals("0.87 miles away", row(nearMe, 0, LayoutResources.articleDetail));
	}

	@Test
	public void withNoProviderNearMeFallsBackToTheCodeAndALaterTryGetsAFix() throws Exception {
		// Both providers are off, so starting the main menu leaves noProvider set.
		ActivityController<wiki_MainMenu> menu = TestSupport.startMenu(null);
		assertTrue(LocationRequester.noProvider);
		menu.get().findViewById(IdResources.main_menu_near_me_button).performClick();
		wiki_NearMe nearMe = open(shadowOf(menu.get()).getNextStartedActivity());
		// With noProvider set, the near-me screen starts the postal-code entry at once, without a
		// dialog being clicked first.
		IntentForResult request = shadowOf(nearMe).getNextStartedActivityForResult();
		assertEquals(wiki_SimpleTextEntry.class.getName(), request.intent.getComponent().getClassName());
		wiki_SimpleTextEntry entry = Robolectric.buildActivity(wiki_SimpleTextEntry.class, request.intent).setup().get();
		// Backing out returns the entry's cancel result, and with no code the near-me screen
		// finishes.
		entry.onBackPressed();
		shadowOf(nearMe).receiveResult(request.intent, shadowOf(entry).getResultCode(), shadowOf(entry).getResultIntent());
		assertTrue(nearMe.isFinishing());

		// Once a provider is on, taking the menu through pause, stop, restart and resume makes it
		// try again. The network fix then clears noProvider and lands in lastLocation, with the
		// longitude at index 1.
		locations.setProviderEnabled("network", true);
		menu.pause().stop().restart().resume();
		fix("network", 40.7128, -74.0060);
		assertFalse(LocationRequester.noProvider);
		assertEquals(-74.0060, wikiApplication.lastLocation[1], 1e-9);
	}
}
