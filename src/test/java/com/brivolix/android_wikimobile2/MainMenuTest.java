/*
 * Starts the main menu through TestSupport.startMenu against a new server for each test. The tests
 * check what the start does with the server's reply: settings copied into static fields on
 * wikiApplication, which buttons exist, and which screen each button starts. nextStarted consumes
 * one started intent per call and returns null when none is left, so a null result shows that a
 * click started nothing.
 */
package com.brivolix.android_wikimobile2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import com.brivolix.android_wikimobile2.activity.wiki_ArticleTabs;
import com.brivolix.android_wikimobile2.activity.wiki_MainMenu;
import com.brivolix.android_wikimobile2.activity.wiki_Popular;
import com.brivolix.android_wikimobile2.activity.wiki_TrendingTabs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import wikiserver.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class MainMenuTest {

	private ApiServer server;

	@Before
	public void startServer() throws Exception {
		server = TestSupport.startServer();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	private String nextStarted(wiki_MainMenu menu) {
		android.content.Intent next = shadowOf(menu).getNextStartedActivity();
		return next == null ? null : next.getComponent().getClassName();
	}

	@Test
	public void startAppliesSettingsAndBuildsTheMenu() throws Exception {
		// maxCount is sent as 199 and read back after start, along with firstRun false and
		// adThreshold 3.
		server.settings.put("maxCount", "199");
		wiki_MainMenu menu = TestSupport.startMenu(null).get();
		assertFalse(wikiApplication.firstRun);
		assertEquals(199, wikiApplication.maxCount);
		assertEquals(3, wikiApplication.adThreshold);
		assertNotNull(menu.findViewById(IdResources.main_menu_search_field));
		// an upgrade is offered, so Upgrade stands where About was
		assertNotNull(menu.findViewById(IdResources.main_menu_upgrade_button).getParent());
		assertNull(menu.findViewById(IdResources.main_menu_about_button));
		assertEquals("", ((TextView) menu.findViewById(IdResources.main_menu_status_text)).getText().toString());

		menu.findViewById(IdResources.main_menu_trending_button).performClick();
		// With wifiOnly off, trending starts the popular screen directly; with it on, it starts
		// the tabbed screen. The static flag is set back afterwards.
		assertEquals(wiki_Popular.class.getName(), nextStarted(menu));
		wikiApplication.wifiOnly = true;
		menu.findViewById(IdResources.main_menu_trending_button).performClick();
		assertEquals(wiki_TrendingTabs.class.getName(), nextStarted(menu));
		wikiApplication.wifiOnly = false;

		menu.findViewById(IdResources.main_menu_article_button).performClick();
		assertEquals(wiki_ArticleTabs.class.getName(), nextStarted(menu));
		// The article button opens the tabs with the page title set to the appTag string.
		assertEquals(menu.getString(StringResources.appTag), wikiApplication.getPageTitle());
	}

	@Test
	public void searchOpensTheArticleOnceAndIgnoresAnEmptyField() throws Exception {
		wiki_MainMenu menu = TestSupport.startMenu(null).get();
		AutoCompleteTextView field = (AutoCompleteTextView) menu.findViewById(IdResources.main_menu_search_field);

		// An empty search starts nothing and plays an animation on the field instead.
		menu.findViewById(IdResources.main_menu_search_button).performClick();
		assertNull(nextStarted(menu));
		assertNotNull(field.getAnimation());

		field.setText("Eiffel Tower");
		// Enter is sent as a down and an up event, yet only one screen must start, so the second
		// nextStarted returns null.
		field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
		assertEquals(wiki_ArticleTabs.class.getName(), nextStarted(menu));
		assertNull(nextStarted(menu));
		assertEquals("Eiffel Tower", wikiApplication.getPageTitle());

		// This dot-prefixed text switches debugNoImages on instead of opening an article; the
		// static flag is cleared afterwards.
		field.setText(".debugnoimages");
		menu.findViewById(IdResources.main_menu_search_button).performClick();
		assertTrue(wikiApplication.debugNoImages);
		assertNull(nextStarted(menu));
		wikiApplication.debugNoImages = false;
	}

	@Test
	public void aServerMessageReplyIsShownAndClosesTheMenu() throws Exception {
		// A status of 9 makes the start show the server's maintenance message as a toast and
		// finish the menu.
		server.settings.put("status", "9");
		wiki_MainMenu menu = TestSupport.startMenu(null).get();
		assertEquals("Maintenance: The service is down for maintenance.", ShadowToast.getTextOfLatestToast());
		assertTrue(menu.isFinishing());
	}
}
