/*
 * Tests the live feed, history and popular screens, reaching each one the way a user does: a main
 * menu button is clicked and the intent it starts is built into the real activity. Article views
 * are recorded by fetching the article URL from the server directly, while history entries are
 * written straight through History. The static feed and history adapters on wikiApplication are
 * cleared before each test, minWords is set to 1 in the server settings, and wifiOnly is reset
 * afterwards. Rows are read by building adapter views, and thumbnail layer counts show which rows
 * carry the overlay.
 */
package com.brivolix.android_wikimobile2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.brivolix.android_wikimobile2.activity.wiki_ArticleTabs;
import com.brivolix.android_wikimobile2.activity.wiki_History;
import com.brivolix.android_wikimobile2.activity.wiki_LiveFeed;
import com.brivolix.android_wikimobile2.activity.wiki_MainMenu;
import com.brivolix.android_wikimobile2.activity.wiki_TrendingTabs;
import com.brivolix.android_wikimobile2.storage.History;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowTabHost;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Constructor;
import java.net.URL;
import java.net.URLEncoder;
import java.time.Duration;

import wikiserver.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class FeedHistoryTest {

	private ApiServer server;

	@Before
	public void startServer() throws Exception {
		server = TestSupport.startServer();
		// Both adapters are static, so without this a screen built in one test would show the
		// previous test's rows.
		wikiApplication.liveFeedAdapter = null;
		wikiApplication.historyAdapter = null;
		server.settings.put("minWords", "1");
	}

	@After
	public void stopServer() {
		// wifiOnly is static and can be switched on through the server's settings, as the popular
		// test does, so it is reset to keep it out of later tests.
		wikiApplication.wifiOnly = false;
		server.stop();
	}

	/** Loads an article page from the stand-in as the article tab's WebView does. */
	private void view(String title) throws Exception {
		// Requests the article the same way the article tab's WebView does and reads the whole
		// body so the request completes; only the view the server records matters here.
		new URL(server.apiUrl() + "?Command=Wikimobile_GetArticle&ot=1&q=1&ti=" + URLEncoder.encode(title, "UTF-8")).openStream().readAllBytes();
	}

	/** Starts the screen the main menu's button opens, from the intent the menu sends. */
	@SuppressWarnings("unchecked")
	private <T extends Activity> T open(int button) throws Exception {
		// A fresh menu for each call; the click only records the intent, which start() then turns
		// into the real screen.
		wiki_MainMenu menu = TestSupport.startMenu(null).get();
		menu.findViewById(button).performClick();
		return (T) start(shadowOf(menu).getNextStartedActivity());
	}

	private Activity start(Intent intent) throws Exception {
		// The class is resolved from the intent's component name, so any screen the menu opens can
		// be built; the window is given focus, and queued work runs before the screen is returned.
		Activity a = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
				.setup().windowFocusChanged(true).get();
		TestSupport.idle();
		return a;
	}

	private View row(Activity a, int i) {
		ListView list = (ListView) a.findViewById(android.R.id.list);
		return list.getAdapter().getView(i, null, list);
	}

	private String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private int layers(View row) {
		// Counts the layers of a row's thumbnail drawable; a row with the overlay has one more
		// layer than a row without it.
		return ((LayerDrawable) ((ImageView) row.findViewById(LayoutResources.thumbId)).getDrawable()).getNumberOfLayers();
	}

	private String status(Activity a) {
		return ((TextView) a.findViewById(LayoutResources.statusTextId)).getText().toString();
	}

	private String opened(Activity a) {
		// Consumes the next started intent, checks that it targets the article tabs, and returns
		// the page title the app set before starting them.
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(wiki_ArticleTabs.class.getName(), next.getComponent().getClassName());
		return wikiApplication.getPageTitle();
	}

	@Test
	public void liveFeedListsTwoViewsNewestFirstAndPlaysThemIn() throws Exception {
		view("Paris");
		view("Louvre");
		wiki_LiveFeed feed = open(IdResources.main_menu_live_feed_button);
		ListView list = feed.getListView();
		// Two views are recorded, but at first the feed lists only Paris, the older one, with a
		// status of 1.
		assertEquals(1, list.getCount());
		assertEquals("Paris", text(row(feed, 0), LayoutResources.articleTitle));
		assertEquals("1 articles read recently", status(feed));

		// Advancing the main looper by 1.6 seconds lets the feed's timed tick add Louvre at the
		// top, so the count and the status move to 2.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
		assertEquals(2, list.getCount());
		View top = row(feed, 0);
		assertEquals("Louvre", text(top, LayoutResources.articleTitle));
		assertTrue(text(top, LayoutResources.articleDetail).matches("Read .+ ago"));
		assertEquals("2 articles read recently", status(feed));
		// the ad session's debug flag does not turn on the tick task's toasts
		assertNull(ShadowToast.getTextOfLatestToast());

		// A further idle runs the thumbnail load: the server sees a ScaleImage request naming
		// louvre, and the row's image holds a bitmap.
		TestSupport.idle();
		assertTrue(server.requests.stream().anyMatch(r -> r.contains("Command=ScaleImage") && r.contains("louvre")));
		ImageView thumb = (ImageView) row(feed, 0).findViewById(LayoutResources.articleThumbnail);
		assertNotNull(((BitmapDrawable) thumb.getDrawable()).getBitmap());

		// Tapping the top row opens the article tabs with Louvre as the page title.
		shadowOf(list).performItemClick(0);
		assertEquals("Louvre", opened(feed));
	}

	@Test
	public void anEmptyFeedSaysSoAndRefreshFetchesAgain() throws Exception {
		wiki_LiveFeed feed = open(IdResources.main_menu_live_feed_button);
		// With nothing viewed yet, the status says no articles were found; the Refresh menu item
		// fetches again and picks up the view recorded after the screen opened.
		assertEquals("No articles found.", status(feed));
		view("Eiffel Tower");
		shadowOf(feed).clickMenuItem(ItemIdResources.menuRefresh);
		TestSupport.idle();
		assertEquals("Eiffel Tower", text(row(feed, 0), LayoutResources.articleTitle));
		assertEquals("1 articles read recently", status(feed));
	}

	@Test
	public void historyListsNewestFirstOpensAndRemoves() throws Exception {
		History.markTitleViewed("Paris");
		// The pause gives the two entries different view times, so Louvre sorts as the newer one.
		Thread.sleep(10);
		History.markTitleViewed("Louvre");
		wiki_History history = open(IdResources.main_menu_history_button);
		assertEquals("2 articles in history", status(history));
		assertEquals("Louvre", text(row(history, 0), LayoutResources.titleId));

		// Tapping a row's title opens that article, while tapping its action view deletes the
		// entry, so the count drops to 1 and Paris moves up to row 0.
		row(history, 1).findViewById(LayoutResources.titleId).performClick();
		assertEquals("Paris", opened(history));

		row(history, 0).findViewById(LayoutResources.actionId).performClick();
		assertEquals("1 articles in history", status(history));
		assertEquals("Paris", text(row(history, 0), LayoutResources.titleId));
	}

	@Test
	public void clearHistoryAsksFirst() throws Exception {
		History.markTitleViewed("Paris");
		wiki_History history = open(IdResources.main_menu_history_button);
		// The menu item only asks first; a negative answer leaves the single entry in place.
		shadowOf(history).clickMenuItem(ItemIdResources.menuClearHistory);
		AlertDialog ask = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Clear your reading history?", shadowOf(ask).getMessage().toString());
		ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		TestSupport.idle();
		assertEquals("1 articles in history", status(history));

		shadowOf(history).clickMenuItem(ItemIdResources.menuClearHistory);
		((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TestSupport.idle();
		assertEquals("0 articles in history", status(history));
		assertEquals(0, history.getListView().getCount());
	}

	@Test
	public void anUpgradeRecreatesBothTables() throws Exception {
		History.markTitleViewed("Paris");
		// The helper's constructor is not public to this test, so it is reached by reflection with
		// the application context, and its version 1 to 2 upgrade is run on its writable database.
		Constructor<?> c = Class.forName(History.class.getPackage().getName() + ".WikiDbHelper").getDeclaredConstructor(Context.class);
		c.setAccessible(true);
		SQLiteOpenHelper h = (SQLiteOpenHelper) c.newInstance(RuntimeEnvironment.getApplication());
		h.onUpgrade(h.getWritableDatabase(), 1, 2);
		// After the upgrade getAllHistory returns null, not an empty list, and a new view can
		// still be stored and read back, so the table exists again.
		assertNull(History.getAllHistory());
		History.markTitleViewed("Louvre");
		assertEquals("Louvre", History.getAllHistory().get(0));
	}

	@Test
	public void popularListsTheMostViewedAndATapOpensTheArticle() throws Exception {
		// Paris gets two views and Louvre one, so Paris should rank first; wifiOnly true in the
		// settings makes the trending button open the tabbed screen.
		view("Louvre");
		view("Paris");
		view("Paris");
		server.settings.put("wifiOnly", "true");
		wiki_TrendingTabs tabs = open(IdResources.main_menu_trending_button);
		ShadowTabHost host = shadowOf(tabs.getTabHost());
		// The live feed tab is checked only for the class it targets; the popular tab's intent is
		// built into an activity and examined.
		assertEquals(wiki_LiveFeed.class.getName(), shadowOf(host.getSpecByTag("livefeed")).getContentAsIntent().getComponent().getClassName());
		Activity popular = start(shadowOf(host.getSpecByTag("popular")).getContentAsIntent());

		View first = row(popular, 0);
		assertEquals("Paris", text(first, LayoutResources.titleId));
		assertEquals("2 views", text(first, LayoutResources.detailId));
		assertTrue(text(first, LayoutResources.subtitleId).startsWith("Updated "));
		assertEquals("Louvre", text(row(popular, 1), LayoutResources.titleId));
		// a free user's rows from adThreshold on carry the overlay
		assertEquals(1, layers(first));
		assertEquals(2, layers(row(popular, 1)));

		// Tapping the second row's container opens the article tabs on Louvre.
		row(popular, 1).findViewById(LayoutResources.containerId).performClick();
		assertEquals("Louvre", opened(popular));
	}
}
