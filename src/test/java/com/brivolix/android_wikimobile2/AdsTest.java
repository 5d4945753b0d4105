package com.brivolix.android_wikimobile2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivolix.android_wikimobile2.activity.wiki_History;
import com.brivolix.android_wikimobile2.activity.wiki_MainMenu;
import com.brivolix.android_wikimobile2.activity.wiki_WebPage;
import com.brivolix.android_wikimobile2.ads.AdBannerManager;
import com.d.a.banner.BannerView;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import wikiserver.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {

	private static final String CLICK_URL = "http://www.wikimobile.example/pro.html";

	private ApiServer server;

	@Before
	public void startServer() throws Exception {
		server = TestSupport.startServer();
		wikiApplication.sessionCount = 3;
		// the main menu's banner percent
		server.settings.put("tapjoyCounter", "100");
	}

	@After
	public void reset() {
		server.stop();
		AdBannerManager.adNetworkType = 1;
		AdBannerManager.tapjoyCounter = 0;
		AdBannerManager.mopubCounter = 0;
		AdBannerManager.bonfirePercent = 0;
		AdBannerManager.revmobPercent = 0;
		wikiApplication.downgraded = false;
		wikiApplication.adsFree = false;
		wikiApplication.searchDepth = 0;
	}

	private ActivityController<wiki_MainMenu> startMenu() throws Exception {
		ActivityController<wiki_MainMenu> menu = Robolectric.buildActivity(wiki_MainMenu.class).setup();
		TestSupport.idle();
		return menu;
	}

	private static View banner(Activity a) {
		LinearLayout container = (LinearLayout) a.findViewById(LayoutResources.adContainer);
		return container.getChildAt(container.getChildCount() - 1);
	}

	private static void waitFor(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		assertTrue(done.getAsBoolean());
	}

	private static String opened(Activity a) {
		return shadowOf(a).getNextStartedActivity().getDataString();
	}

	@Test
	public void theNetworkBannerFollowsTheSettingsAndPaidUsersSeeNone() throws Exception {
		server.settings.put("adNetworkType", "4");
		server.settings.put("mopubCounter", "100");
		ActivityController<wiki_MainMenu> menu = startMenu();
		assertEquals("BannerAdmobMediation", banner(menu.get()).getTag());
		assertEquals("Ad: AdMob", ((TextView) banner(menu.get())).getText().toString());
		// a list screen draws with its own percent, here the history's
		assertEquals("BannerAdmobMediation", banner(Robolectric.buildActivity(wiki_History.class).setup().get()).getTag());

		// upgraded through the direct bill
		wikiApplication.downgraded = true;
		menu.pause().resume();
		assertNull(banner(menu.get()).getTag());
		wikiApplication.downgraded = false;
		menu.pause().resume();
		assertEquals("BannerAdmobMediation", banner(menu.get()).getTag());

		((TextView) menu.get().findViewById(IdResources.main_menu_search_field)).setText(".debugup");
		menu.get().findViewById(IdResources.main_menu_search_button).performClick();
		menu.pause().resume();
		assertNull(banner(menu.get()).getTag());
	}

	@Test
	public void theHouseBannerComesFromTheServerAndOpensItsLink() throws Exception {
		server.settings.put("featuredWeight", "100");
		wiki_MainMenu menu = startMenu().get();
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
	public void aFullScreenAdWithoutInMobiFallsToTheOtherNetworks() throws Exception {
		// 1 and 2 scale to 33 and 66: a draw of 99 falls past them
		server.settings.put("mopubWeight", "1");
		server.settings.put("tapjoyWeight", "2");
		startMenu();
		wikiApplication.pendingUrl = null;
		// a screen built after the settings pre-builds its interstitials, here without InMobi
		wiki_MainMenu menu = Robolectric.buildActivity(wiki_MainMenu.class).setup().get();
		for (int i = 0; i < 1000; i++) {
			menu.activityHelper.showFullScreenAd(false);
		}
	}

	@Test
	public void theRevMobBannerLoadsItsImageAndOpensItsLink() throws Exception {
		server.settings.put("revmobPercent", "100");
		wiki_MainMenu menu = startMenu().get();
		BannerView banner = (BannerView) banner(menu);
		assertEquals("BannerRevMob", banner.getTag());
		waitFor(() -> ((ImageView) banner.getChildAt(0)).getDrawable() != null);
		banner.performClick();
		assertEquals(CLICK_URL, opened(menu));
	}

	@Test
	public void thePopupShowsItsMessageAndOpensItsLink() throws Exception {
		server.settings.put("searchDepth", "1");
		startMenu();
		wikiApplication.isTrialUser = false;
		wiki_WebPage page = Robolectric.buildActivity(wiki_WebPage.class,
				new Intent().putExtra("hardCodedData", wikiApplication.helpUrl)).setup().get();
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog popup = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Read every article without ads.", shadowOf(popup).getMessage().toString());
		popup.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(CLICK_URL, opened(page));
	}
}
