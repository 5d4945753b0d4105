/*
 * Robolectric tests of the app's push and tray notifications and of the install-referrer
 * broadcast. A push is sent as a C2DM RECEIVE broadcast, and the receiver starts C2DMReceiver,
 * which posts notification 0 unless the user turned notifications off. The notification's intent
 * opens the main menu on a title or, for a partner site with a link, opens that link. The referrer
 * test checks that the broadcast reaches the analytics tracker and that the install event arrives
 * at the test server's stats endpoint. wikiApplication.isPartnerSite is static, so it is cleared
 * after each test.
 */
package com.brivolix.android_wikimobile2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.content.Intent;
import android.os.Looper;

import com.belmetix.mobile.webview.cpi.ReferrerTracker;
import com.brivolix.android_wikimobile2.activity.wiki_ArticleTabs;
import com.brivolix.android_wikimobile2.activity.wiki_MainMenu;
import com.brivolix.android_wikimobile2.util.NotificationTrayAlertBroadcastReceiver;

import java.net.URLDecoder;
import java.net.URLEncoder;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.util.ReflectionHelpers;

import wikiserver.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

	private ApiServer server;
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Shadow of the app's notification manager; getNotification(0) is null when nothing was posted
	 * under id 0.
	 */
	private final ShadowNotificationManager tray = shadowOf(wikiApplication.notificationManager);

	@Before
	public void startServer() throws Exception {
		server = TestSupport.startServer();
	}

	@After
	public void reset() {
		server.stop();
		wikiApplication.isPartnerSite = false;
	}

	/** Delivers a message as C2DM does and waits until the service the library hands it to is done. */
	private Notification push(String payload) throws Exception {
		// The category must be the app's package name, as C2DM sends it, for the receiver to
		// match. Idling then runs the receiver, which starts the service that is built and run
		// just below.
		app.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory(app.getPackageName())
				.putExtra("payload", payload));
		shadowOf(Looper.getMainLooper()).idle();
		C2DMReceiver service = Robolectric.buildService(C2DMReceiver.class, shadowOf(app).getNextStartedService())
				.create().startCommand(0, 1).get();
		// The tray is read only after the service has stopped itself, waiting up to ten seconds
		// for that.
		TestSupport.waitFor(() -> shadowOf(service).isStoppedBySelf());
		return tray.getNotification(0);
	}

	private static Intent opens(Notification n) {
		// The intent saved in the notification's PendingIntent, that is, what a tap would start.
		return shadowOf(n.contentIntent).getSavedIntent();
	}

	@Test
	public void aPushOpensTheMainMenuSearchingItsTitle() throws Exception {
		String payload = "0|||Eiffel Tower|||A tower in Paris.|||http://images.wikimobile.example/eiffel.png|||1.5";
		// the receiver keeps the user's choice from the preferences
		app.getSharedPreferences("Prefs", 0).edit().putBoolean("notificationsEnabled", false).commit();
		// With notifications turned off nothing is posted, so id 0 is empty.
		assertNull(push(payload));
		app.getSharedPreferences("Prefs", 0).edit().putBoolean("notificationsEnabled", true).commit();
		Notification n = push(payload);
		assertEquals("Eiffel Tower", shadowOf(n).getContentTitle().toString());
		// Android 12+ needs the mutability stated
		assertTrue(shadowOf(n.contentIntent).isImmutable());
		Intent open = opens(n);
		// The title travels in the RealTitle extra.
		assertEquals("Eiffel Tower", open.getStringExtra("RealTitle"));

		// Starting the menu with that intent searches the title and goes on to the article tabs.
		wiki_MainMenu menu = Robolectric.buildActivity(wiki_MainMenu.class, open).setup().get();
		assertEquals(wiki_ArticleTabs.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
		assertEquals("Eiffel Tower", wikiApplication.getPageTitle());
	}

	@Test
	public void aPartnerPushOpensItsUrlAndAShortOneTheMainMenu() throws Exception {
		wikiApplication.isPartnerSite = true;
		// On a partner site, a payload with a link makes the notification open that link with
		// ACTION_VIEW, while a payload with only a title opens the main menu.
		Intent open = opens(push("Atlas|||A new chapter|||http://www.wikimobile.example/atlas.html"));
		assertEquals(Intent.ACTION_VIEW, open.getAction());
		assertEquals("http://www.wikimobile.example/atlas.html", open.getDataString());

		Notification n = push("Atlas");
		assertEquals("Atlas", shadowOf(n).getContentTitle().toString());
		assertEquals(wiki_MainMenu.class.getName(), opens(n).getComponent().getClassName());
	}

	@Test
	public void aTrayAlertOpensTheMainMenuOnItsTitle() throws Exception {
		// Clears the receiver held in a static field, so that building the main menu registers one
		// again for this test's application.
		ReflectionHelpers.setStaticField(NotificationTrayAlertBroadcastReceiver.class, "receiver", null);
		Robolectric.buildActivity(wiki_MainMenu.class).setup();
		app.sendBroadcast(new Intent(NotificationTrayAlertBroadcastReceiver.ACTION).putExtra("title", "Big Ben"));
		shadowOf(Looper.getMainLooper()).idle();
		// The tray alert is posted under id 0, and its intent names the main menu with the title
		// in RealTitle.
		Intent open = opens(tray.getNotification(0));
		assertEquals("Big Ben", open.getStringExtra("RealTitle"));
		assertEquals(wiki_MainMenu.class.getName(), open.getComponent().getClassName());
	}

	@Test
	public void anInstallReferrerReachesTheStatsHost() throws Exception {
		String source = "{\"ref\":\"belmetix\",\"srcid\":\"12\",\"srctype\":\"cpi\",\"ssid\":\"s1\",\"pid\":\"7\"}";
		// The referrer extra is a URL-encoded query string whose utm_source is a JSON object.
		String referrer = URLEncoder.encode("utm_source=" + source + "&utm_medium=cpi", "UTF-8");
		app.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER").putExtra("referrer", referrer));
		shadowOf(Looper.getMainLooper()).idle();
		// handed on to the receiver named in the manifest's meta-data
		assertEquals(referrer, wikiApplication.analyticsTracker.referrer);
		// Two stats requests are expected, and the install one starts with /event/ins/. Each
		// recorded request holds its path on the first line and its headers after it, so only that
		// line is decoded and compared.
		TestSupport.waitFor(() -> server.statsRequests.size() == 2);
		String install = server.statsRequests.stream().filter(r -> r.startsWith("/event/ins/")).findFirst().get();
		assertEquals("/event/ins/{\"etype\":\"ins\",\"srctype\":\"cpi\",\"appid\":\"com.brivolix.android_wikimobile2\","
				+ "\"eparent\":\"install\",\"ssid\":\"s1\",\"pid\":\"7\"}/[{\"oid\":\"12\"}]/{\"oids\":[\"12\"]}",
				URLDecoder.decode(install.split("\n")[0], "UTF-8"));
		assertTrue(install.contains("\nX-Pflex-Referer: app://"));
		// with no referrer there is nothing to send, and nothing throws
		ReferrerTracker.trackReferrer(null, app);
	}
}
