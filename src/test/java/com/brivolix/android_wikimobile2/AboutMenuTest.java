/*
 * Robolectric tests for the about screen, the article screen's search and home items, the help and
 * feedback web pages, and the alert the server can push to the main menu. Each test gets a fresh
 * local ApiServer, and settings put into server.settings before a screen is built shape what that
 * screen shows. White-label, support-address and alert state live in static wikiApplication
 * fields, so stopServer puts back the ones these tests change. Screens pass data only through
 * intents, which the tests carry between activities by hand through their shadows.
 */
package com.brivolix.android_wikimobile2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.Menu;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivolix.android_wikimobile2.activity.wiki_About;
import com.brivolix.android_wikimobile2.activity.wiki_ArticleBody;
import com.brivolix.android_wikimobile2.activity.wiki_History;
import com.brivolix.android_wikimobile2.activity.wiki_MainMenu;
import com.brivolix.android_wikimobile2.activity.wiki_SimpleTextEntry;
import com.brivolix.android_wikimobile2.activity.wiki_WebPage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import wikiserver.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class AboutMenuTest {

	/**
	 * Started anew for each test; tests read and write its settings map to set up the app or to
	 * check what it fetched, such as the help URL.
	 */
	private ApiServer server;

	@Before
	public void startServer() throws Exception {
		server = TestSupport.startServer();
	}

	@After
	public void stopServer() {
		// These wikiApplication fields are static and outlive a test, so without this reset the
		// white-label values from the about test would change the about text of later tests in the
		// same run.
		server.stop();
		wikiApplication.isWhiteLabel = false;
		wikiApplication.supportEmail = null;
	}

	private static TextView text(android.app.Activity a, int id) {
		return (TextView) a.findViewById(id);
	}

	@Test
	public void aboutShowsVersionNameAndTheWhiteLabelAddress() {
		// setup() takes the activity through create, start and resume, so its text and icons are
		// already filled in.
		wiki_About about = Robolectric.buildActivity(wiki_About.class).setup().get();
		String text = text(about, LayoutResources.aboutTextView).getText().toString();
		assertTrue(text.startsWith("Wiki Mobile 1.23"));
		assertTrue(text.endsWith("support@company.example"));
		assertEquals("About", about.getTitle().toString());
		for (int id : new int[] {LayoutResources.aboutIcon, LayoutResources.aboutMailIcon, LayoutResources.aboutAppIcon,
				LayoutResources.aboutWebIcon, LayoutResources.aboutSettingsIcon}) {
			assertNotNull(((ImageView) about.findViewById(id)).getDrawable());
		}

		// The white-label flags are read when the screen is built, so a fresh activity is needed.
		// Its text then ends in the partner address, and its title drops to the bare app name.
		wikiApplication.isWhiteLabel = true;
		wikiApplication.supportEmail = "help@partner.example";
		about = Robolectric.buildActivity(wiki_About.class).setup().get();
		assertTrue(text(about, LayoutResources.aboutTextView).getText().toString().endsWith("help@partner.example"));
		assertEquals("Wiki Mobile", about.getTitle().toString());
	}

	@Test
	public void searchFromTheArticleMenuReloadsWithTheTypedTitle() {
		wikiApplication.setPageTitle(null, "Paris");
		wiki_ArticleBody body = Robolectric.buildActivity(wiki_ArticleBody.class).setup().get();
		shadowOf(body).clickMenuItem(LayoutResources.menuSearch);
		// Search starts the entry screen for a result, with request code 0.
		ShadowActivity.IntentForResult asked = shadowOf(body).getNextStartedActivityForResult();
		assertEquals(0, asked.requestCode);

		// The entry screen is built from the very intent the body asked for, as the system would
		// start it. OK then finishes it with the typed text as its result.
		wiki_SimpleTextEntry entry = Robolectric.buildActivity(wiki_SimpleTextEntry.class, asked.intent).setup().get();
		assertEquals("Enter a search term:", text(entry, LayoutResources.entryInstructions).getText().toString());
		((EditText) entry.findViewById(LayoutResources.entryField)).setText("London Bridge");
		entry.findViewById(LayoutResources.entryOkButton).performClick();
		assertTrue(entry.isFinishing());

		// receiveResult hands the entry's result to the body as the system would. The body reloads
		// with the title form-encoded, so "London Bridge" becomes ti=London+Bridge, and it takes
		// that title for its screen.
		shadowOf(body).receiveResult(asked.intent, shadowOf(entry).getResultCode(), shadowOf(entry).getResultIntent());
		WebView web = (WebView) body.findViewById(LayoutResources.articleWebView);
		assertEquals(wikiApplication.apiUrlWithQuery + "Command=Wikimobile_GetArticle&ot=1&q=1&ti=London+Bridge",
				shadowOf(web).getLastLoadedUrl());
		assertEquals("London Bridge", body.getTitle().toString());

		// Home starts the main menu with FLAG_ACTIVITY_CLEAR_TOP, so an existing menu instance is
		// reused and the screens above it are dropped.
		shadowOf(body).clickMenuItem(LayoutResources.menuHome);
		Intent home = shadowOf(body).getNextStartedActivity();
		assertEquals(wiki_MainMenu.class.getName(), home.getComponent().getClassName());
		assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
	}

	@Test
	public void onlyTheArticleScreensOfferSearch() throws Exception {
		// RoboMenu lets onCreateOptionsMenu run without a window. Because neither screen adds a
		// search item, findItem returns null for both.
		for (android.app.Activity screen : new android.app.Activity[] {TestSupport.startMenu(null).get(),
				Robolectric.buildActivity(wiki_History.class).setup().get()}) {
			Menu options = new RoboMenu(screen);
			screen.onCreateOptionsMenu(options);
			assertNull(options.findItem(LayoutResources.menuSearch));
		}
	}

	@Test
	public void helpAndFeedbackOpenTheWebPagesTheSettingsName() throws Exception {
		wiki_MainMenu menu = TestSupport.startMenu(null).get();
		Menu options = new RoboMenu(menu);
		// The framework runs prepare after create before a menu shows. The test does the same and
		// expects the feedback item to end up last.
		menu.onCreateOptionsMenu(options);
		menu.onPrepareOptionsMenu(options);
		assertEquals(LayoutResources.menuItemId, options.getItem(options.size() - 1).getItemId());

		// Feedback and help both open the web page screen and pass the address in the
		// hardCodedData extra. Help's address is whatever the server's helpUrl setting holds.
		shadowOf(menu).clickMenuItem(LayoutResources.menuItemId);
		assertEquals("http://www.wikimobile.example/feedback.html",
				shadowOf(menu).getNextStartedActivity().getStringExtra("hardCodedData"));
		shadowOf(menu).clickMenuItem(LayoutResources.menuHelp);
		Intent help = shadowOf(menu).getNextStartedActivity();
		assertEquals(wiki_WebPage.class.getName(), help.getComponent().getClassName());
		assertEquals(server.settings.get("helpUrl"), help.getStringExtra("hardCodedData"));

		// The page loads the extra's address. The shadow WebView fetches nothing, so the client
		// callbacks are called by hand to move the status line from loading to ready.
		wiki_WebPage page = Robolectric.buildActivity(wiki_WebPage.class, help).setup().get();
		WebView web = (WebView) page.findViewById(LayoutResources.webPageView);
		String url = shadowOf(web).getLastLoadedUrl();
		assertEquals(server.settings.get("helpUrl"), url);
		WebViewClient client = shadowOf(web).getWebViewClient();
		client.onPageStarted(web, url, null);
		assertEquals("Loading...", text(page, LayoutResources.webPageStatus).getText().toString());
		client.onPageFinished(web, url);
		assertEquals("Ready", text(page, LayoutResources.webPageStatus).getText().toString());

		// Both links are consumed. The store link leaves the app through a started activity, while
		// an http link loads in the same WebView and starts nothing.
		assertTrue(client.shouldOverrideUrlLoading(web, "market://details?id=com.brivolix.android_wikimobile2"));
		assertEquals("market://details?id=com.brivolix.android_wikimobile2", shadowOf(page).getNextStartedActivity().getDataString());
		assertTrue(client.shouldOverrideUrlLoading(web, "http://www.wikimobile.example/feedback.html"));
		assertEquals("http://www.wikimobile.example/feedback.html", shadowOf(web).getLastLoadedUrl());
		assertNull(shadowOf(page).getNextStartedActivity());

		// A load error writes the error string to the status line and replaces the content with
		// the error page through loadData.
		client.onReceivedError(web, WebViewClient.ERROR_HOST_LOOKUP, "no host", url);
		assertEquals(page.getString(StringResources.errorText), text(page, LayoutResources.webPageStatus).getText().toString());
		assertEquals(page.getString(StringResources.errorPage), shadowOf(web).getLastLoadData().data);
	}

	@Test
	public void theServerAlertShowsOnceAndItsLinkButtonOpensTheLink() throws Exception {
		// The alert comes from the server's settings on the menu's first start. showDialog turns
		// it on, alertIcon gives it a bitmap icon, and alertLink adds the neutral button.
		server.settings.put("showDialog", "true");
		server.settings.put("alertIcon", "1");
		server.settings.put("alertLink", "http://www.wikimobile.example/news.html");
		server.settings.put("pendingUrl", "inmobi-key");
		wiki_MainMenu menu = TestSupport.startMenu(null).get();
		AlertDialog alert = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(alert.isShowing());
		assertEquals("Welcome", shadowOf(alert).getTitle().toString());
		assertEquals("Welcome to WikiMobile.", shadowOf(alert).getMessage().toString());
		assertTrue(((ImageView) alert.findViewById(android.R.id.icon)).getDrawable() instanceof BitmapDrawable);
		assertEquals("OK", alert.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
		assertEquals("Cancel", alert.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
		assertEquals("Read more", alert.getButton(DialogInterface.BUTTON_NEUTRAL).getText().toString());

		// back on the menu later: the settings are in, the alert stays closed
		menu = TestSupport.startMenu(null).get();
		// Shown dialogs accumulate across the test, so a count of one proves that the second start
		// showed none.
		assertEquals(1, ShadowDialog.getShownDialogs().size());

		// The neutral button starts the link through the application context, hence the idle and
		// the application shadow. The menu then finishes, and alertLink is cleared.
		alert.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		TestSupport.idle();
		Intent link = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, link.getAction());
		assertEquals("http://www.wikimobile.example/news.html", link.getDataString());
		assertTrue(menu.isFinishing());
		assertNull(wikiApplication.alertLink);
	}

	@Test
	public void anAlertWithoutALinkHasOkAndCancelOnly() throws Exception {
		// With only showDialog set, no link or icon arrives, so the neutral button stays hidden
		// and the icon view is GONE.
		server.settings.put("showDialog", "true");
		TestSupport.startMenu(null);
		AlertDialog alert = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertFalse(alert.getButton(DialogInterface.BUTTON_NEUTRAL).isShown());
		assertEquals(View.GONE, alert.findViewById(android.R.id.icon).getVisibility());
		// OK closes the alert once the looper runs and clears the stored alert title.
		alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TestSupport.idle();
		assertFalse(alert.isShowing());
		assertNull(wikiApplication.alertTitle);
	}
}
