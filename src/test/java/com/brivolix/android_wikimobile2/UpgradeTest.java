/*
 * Robolectric tests of upgrading to premium from the main menu: the Market answering a purchase
 * request, a purchase or refund reported through BillingService, and the carrier's direct billing.
 * Each test starts a fresh menu and checks the upgrade button, the status text, the ad banner and
 * the last analytics event. The upgrade flags, the billing helper and the default locale are
 * static, so they are reset around each test. The billing helper is cleared first so that each
 * menu sets up billing anew.
 */
package com.brivolix.android_wikimobile2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.telephony.TelephonyManager;
import android.widget.TextView;

import com.brivolix.android_wikimobile2.activity.wiki_MainMenu;
import com.brivolix.android_wikimobile2.billing.BillingService;
import com.brivolix.android_wikimobile2.billing.PurchaseState;

import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import wikiserver.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class UpgradeTest {

	private ApiServer server;
	private Locale locale;

	@Before
	public void startServer() throws Exception {
		locale = Locale.getDefault();
		server = TestSupport.startServer();
		wikiApplication.billingHelper = null;
	}

	@After
	public void stopServer() {
		server.stop();
		Locale.setDefault(locale);
		wikiApplication.isUpgraded = false;
		wikiApplication.downgraded = false;
		wikiApplication.billingHelper = null;
	}

	private static boolean offersUpgrade(wiki_MainMenu menu) {
		return menu.findViewById(IdResources.main_menu_upgrade_button) != null;
	}

	private static String status(wiki_MainMenu menu) {
		return ((TextView) menu.findViewById(IdResources.main_menu_status_text)).getText().toString();
	}

	private static String lastEvent() {
		// The most recent analytics event; get throws if none has been recorded.
		return wikiApplication.analyticsTracker.events.get(wikiApplication.analyticsTracker.events.size() - 1);
	}

	/** The Market reports a purchase state on its own thread; the app then reopens the menu. */
	private static wiki_MainMenu report(wiki_MainMenu menu, PurchaseState state, boolean upgraded) throws Exception {
		// The report arrives from another thread, so the loop idles, up to 50 times, until
		// isUpgraded matches. The menu the app then restarts is taken from the old menu's started
		// intent.
		BillingService.reportPurchaseState(state, "upgrade_001");
		for (int i = 0; i < 50 && wikiApplication.isUpgraded != upgraded; i++) {
			TestSupport.idle();
		}
		return TestSupport.startMenu(shadowOf(menu).getNextStartedActivity()).get();
	}

	@Test
	public void theMarketAnsweringUnpaidLeavesTheAppFree() throws Exception {
		// a locale with a script part still gives its country
		Locale.setDefault(Locale.forLanguageTag("en-Latn-US"));
		wiki_MainMenu menu = TestSupport.startMenu(null).get();
		// billing is supported, so the Market's purchases were restored once
		assertTrue(menu.getPreferences(Context.MODE_PRIVATE).getBoolean("onRestoreTransactionsResponse", false));
		assertTrue(offersUpgrade(menu));

		menu.findViewById(IdResources.main_menu_upgrade_button).performClick();
		TestSupport.idle();
		// The Market's cancel answer is logged with the country US taken from the locale, and the
		// menu stays free.
		assertEquals("Billing/onRequestPurchaseResponse - RESULT_USER_CANCELED/US", lastEvent());
		assertFalse(wikiApplication.isPremium());
		assertTrue(offersUpgrade(menu));
		assertEquals("", status(menu));
	}

	@Test
	public void aReportedPurchaseUpgradesForGoodAndARefundTakesItBack() throws Exception {
		// Ads at 100 percent and a session count of 3 make the free menu show the banner, so its
		// removal on upgrade can be seen.
		server.settings.put("mainMenuAdPercent", "100");
		wikiApplication.sessionCount = 3;
		wiki_MainMenu menu = TestSupport.startMenu(null).get();
		assertNotNull(menu.getWindow().getDecorView().findViewWithTag("BannerMoPub"));

		wiki_MainMenu upgraded = report(menu, PurchaseState.PURCHASED, true);
		assertTrue(wikiApplication.isPremium());
		assertEquals(menu.getString(StringResources.status_upgraded), status(upgraded));
		assertFalse(offersUpgrade(upgraded));
		assertNotNull(upgraded.findViewById(IdResources.main_menu_about_button));
		assertNull(upgraded.getWindow().getDecorView().findViewWithTag("BannerMoPub"));

		// kept across a restart of the app
		wikiApplication.isUpgraded = false;
		// The flag is cleared and the application's onCreate is run again, which sets it back to
		// true.
		RuntimeEnvironment.getApplication().onCreate();
		assertTrue(wikiApplication.isUpgraded);

		// A refund is reported against the first menu and takes the premium state away again.
		wiki_MainMenu refunded = report(menu, PurchaseState.REFUNDED, false);
		assertFalse(wikiApplication.isPremium());
		assertTrue(offersUpgrade(refunded));
		assertEquals("", status(refunded));
	}

	@Test
	public void theCarriersDirectBillShowsTheServersMessageThenOffersTheMarket() throws Exception {
		TelephonyManager phone = (TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
		// A carrier name and a line number on the phone lead the upgrade button to offer direct
		// billing.
		shadowOf(phone).setNetworkOperatorName("AT&T");
		shadowOf(phone).setLine1Number("5550100");
		wiki_MainMenu menu = TestSupport.startMenu(null).get();
		assertEquals(5, wikiApplication.adThreshold);

		menu.findViewById(IdResources.main_menu_upgrade_button).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Upgrade for $2.99", shadowOf(dialog).getTitle().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		TestSupport.idle();
		// The server turns the line down and its message is shown as a toast. The request then
		// goes to the Market, whose cancel answer is logged.
		assertEquals("Upgrade: Direct billing is not available for this line.", ShadowToast.getTextOfLatestToast());
		assertEquals("Billing/onRequestPurchaseResponse - RESULT_USER_CANCELED/US", lastEvent());
		assertFalse(wikiApplication.isPremium());
	}
}
