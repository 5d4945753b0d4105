/*
 * Robolectric tests for how the app picks, draws and opens its ads: network banners in the menu
 * and list screens, a house banner and an image banner built from server replies, a full-screen ad
 * when the menu resumes, and a popup over the web page screen. The local server's settings choose
 * the network and the percentages, and the choices land in static AdBannerManager and
 * wikiApplication fields that reset() puts back after each test. Clicks are checked through the
 * data of the next started intent.
 */
package com.brivolix.android_wikimobile2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivolix.android_wikimobile2.activity.wiki_ArticleBody;
import com.brivolix.android_wikimobile2.activity.wiki_ArticleTabs;
import com.brivolix.android_wikimobile2.activity.wiki_History;
import com.brivolix.android_wikimobile2.activity.wiki_MainMenu;
import com.brivolix.android_wikimobile2.activity.wiki_WebPage;
import com.brivolix.android_wikimobile2.ads.AdBannerManager;
import com.d.a.banner.BannerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import wikiserver.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {

	/**
	 * Click target of the server's ad replies in these tests; every click-through is compared
	 * against it.
	 */
	private static final String CLICK_URL = "http://www.wikimobile.example/pro.html";

	private ApiServer server;

	@Before
	public void startServer() throws Exception {
		server = TestSupport.startServer();
		wikiApplication.sessionCount = 3;
		// the main menu's banner percent
		server.settings.put("mainMenuAdPercent", "100");
	}

	@After
	public void reset() {
		server.stop();
		// These values are static and get overwritten from server replies, as the house banner
		// test shows with 50. Without this reset they would steer the next test's banner.
		AdBannerManager.adNetworkType = 1;
		AdBannerManager.mainMenuAdPercent = 0;
		AdBannerManager.historyAdPercent = 0;
		AdBannerManager.bonfirePercent = 0;
		AdBannerManager.revmobPercent = 0;
		wikiApplication.downgraded = false;
		wikiApplication.searchDepth = 0;
	}

	/**
	 * Reading the last child lets the same helper check a banner that was drawn again on resume.
	 */
	private static View banner(Activity a) {
		LinearLayout container = (LinearLayout) a.findViewById(LayoutResources.adContainer);
		return container.getChildAt(container.getChildCount() - 1);
	}

	private static String opened(Activity a) {
		return shadowOf(a).getNextStartedActivity().getDataString();
	}

	@Test
	public void theNetworkBannerFollowsTheSettingsAndPaidUsersSeeNone() throws Exception {
		server.settings.put("adNetworkType", "4");
		server.settings.put("historyAdPercent", "100");
		ActivityController<wiki_MainMenu> menu = TestSupport.startMenu(null);
		// The tag names which banner view was built, and its text shows the network it stands for.
		assertEquals("BannerAdmobMediation", banner(menu.get()).getTag());
		assertEquals("Ad: AdMob", ((TextView) banner(menu.get())).getText().toString());
		// a list screen draws with its own percent, here the history's
		assertEquals("BannerAdmobMediation", banner(Robolectric.buildActivity(wiki_History.class).setup().get()).getTag());

		// upgraded through the direct bill
		wikiApplication.downgraded = true;
		// A pause and resume redraws the banner from the current flags. With downgraded set, the
		// last view has no tag, and clearing the flag brings the network banner back.
		menu.pause().resume();
		assertNull(banner(menu.get()).getTag());
		wikiApplication.downgraded = false;
		menu.pause().resume();
		assertEquals("BannerAdmobMediation", banner(menu.get()).getTag());
	}

	@Test
	public void theDebugSwitchLeavesTheAdsOn() throws Exception {
		server.settings.put("adNetworkType", "4");
		ActivityController<wiki_MainMenu> menu = TestSupport.startMenu(null);
		((TextView) menu.get().findViewById(IdResources.main_menu_search_field)).setText(".debugup");
		menu.get().findViewById(IdResources.main_menu_search_button).performClick();
		assertEquals("Debug Upgrade is now on.", ShadowToast.getTextOfLatestToast());
		menu.pause().resume();
		assertEquals("BannerAdmobMediation", banner(menu.get()).getTag());
	}

	@Test
	public void theHouseBannerComesFromTheServerAndOpensItsLink() throws Exception {
		// At weight 100 the house banner is chosen, and its title, description and icon come from
		// the server's reply.
		server.settings.put("featuredWeight", "100");
		wiki_MainMenu menu = TestSupport.startMenu(null).get();
		View banner = banner(menu);
		assertEquals("BannerBonfire", banner.getTag());
		assertEquals(View.VISIBLE, banner.getVisibility());
		assertEquals("WikiMobile Pro", ((TextView) banner.findViewById(LayoutResources.bannerTitle)).getText().toString());
		assertEquals("Read every article without ads.",
				((TextView) banner.findViewById(LayoutResources.bannerDescription)).getText().toString());
		ImageView icon = (ImageView) banner.findViewById(LayoutResources.bannerIcon);
		assertNotNull(((BitmapDrawable) icon.getDrawable()).getBitmap());
		// the reply's percent gates the next request
		assertEquals(50, AdBannerManager.bonfirePercent);

		banner.performClick();
		assertEquals(CLICK_URL, opened(menu));
	}

	@Test
	public void theLaunchedMenuShowsAFullScreenAdOnReturnFromAnArticle() throws Exception {
		// Both values at 100 make the full-screen ad certain. The test walks from the menu to the
		// tabs to the article body, and finishes the page by hand because the shadow WebView loads
		// nothing.
		server.settings.put("adOnResumeChance", "100");
		server.settings.put("mopubWeight", "100");
		ActivityController<wiki_MainMenu> menu = TestSupport.startMenu(null);
		((TextView) menu.get().findViewById(IdResources.main_menu_search_field)).setText("Paris");
		menu.get().findViewById(IdResources.main_menu_search_button).performClick();
		wiki_ArticleTabs tabs = Robolectric.buildActivity(wiki_ArticleTabs.class, shadowOf(menu.get()).getNextStartedActivity()).setup().get();
		wiki_ArticleBody body = Robolectric.buildActivity(wiki_ArticleBody.class,
				shadowOf(shadowOf(tabs.getTabHost()).getSpecByTag("article")).getContentAsIntent()).setup().get();
		WebView web = body.findViewById(LayoutResources.articleWebView);
		shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
		// No dialog appears yet; the ad shows only when the menu resumes after the article.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		menu.pause().resume();
		assertEquals("Ad: MoPub", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	@Test
	public void theRevMobBannerLoadsItsImageAndOpensItsLink() throws Exception {
		server.settings.put("revmobPercent", "100");
		wiki_MainMenu menu = TestSupport.startMenu(null).get();
		// The image arrives off the main thread, so waitFor polls until the child ImageView has a
		// drawable before clicking.
		BannerView banner = (BannerView) banner(menu);
		assertEquals("BannerRevMob", banner.getTag());
		TestSupport.waitFor(() -> ((ImageView) banner.getChildAt(0)).getDrawable() != null);
		banner.performClick();
		assertEquals(CLICK_URL, opened(menu));
	}

	@Test
	public void thePopupShowsItsMessageAndOpensItsLink() throws Exception {
		server.settings.put("searchDepth", "1");
		TestSupport.startMenu(null);
		// The flag is cleared after the menu start so the web page screen may start its popup. The
		// popup appears asynchronously, hence the waitFor.
		wikiApplication.interstitialStarted = false;
		wiki_WebPage page = Robolectric.buildActivity(wiki_WebPage.class,
				new Intent().putExtra("hardCodedData", wikiApplication.helpUrl)).setup().get();
		TestSupport.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog popup = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Read every article without ads.", shadowOf(popup).getMessage().toString());
		// The positive button's start is posted, so the main looper is idled before the started
		// intent is read.
		popup.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(CLICK_URL, opened(page));
	}
}
