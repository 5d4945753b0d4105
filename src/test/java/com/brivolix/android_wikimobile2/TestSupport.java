package com.brivolix.android_wikimobile2;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Looper;

import com.brivolix.android_wikimobile2.activity.wiki_MainMenu;
import com.brivolix.android_wikimobile2.http.HttpRequestThread;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.util.function.BooleanSupplier;

import wikiserver.ApiServer;

/**
 * Starts the API stand-in on a free loopback port, points the app and the JVM's proxy at it, and
 * runs the main looper until the app's requests have been answered. Location providers start
 * off, so no location timer of one test fires in another; a test that needs a fix turns them on.
 */
public final class TestSupport {

	public static ApiServer startServer() throws IOException {
		ApiServer server = ApiServer.start();
		// Through the proxy, hosts other than apiUrl, such as the image and stats hosts, also
		// reach this server.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", Integer.toString(server.port()));
		wikiApplication.apiUrl = server.apiUrl();
		// apiUrlWithQuery must stay equal to apiUrl plus "?".
		wikiApplication.apiUrlWithQuery = server.apiUrl() + "?";
		LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
		return server;
	}

	/**
	 * Idles the main looper until no request is pending for a few rounds (ten seconds at most).
	 */
	public static void idle() throws InterruptedException {
		ShadowLooper looper = shadowOf(Looper.getMainLooper());
		// quiet counts rounds in a row with no pending request, and one pending request resets it
		// to 0. The loop ends after 3 quiet rounds, or after 500 rounds × 20 ms ≈ 10 s, without
		// failing, unlike waitFor.
		for (int quiet = 0, i = 0; quiet < 3 && i < 500; i++) {
			looper.idle();
			quiet = HttpRequestThread.getRequests().isEmpty() ? quiet + 1 : 0;
			Thread.sleep(20);
		}
		// Runs whatever the last answer posted to the main looper.
		looper.idle();
	}

	/** Idles the main looper until done holds (ten seconds at most), and fails if it never does. */
	public static void waitFor(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		assertTrue(done.getAsBoolean());
	}

	/** The main menu as the launcher (or a notification's intent) starts it, once the settings are in. */
	public static ActivityController<wiki_MainMenu> startMenu(Intent intent) throws InterruptedException {
		ActivityController<wiki_MainMenu> menu = Robolectric.buildActivity(wiki_MainMenu.class, intent).setup();
		// Waits for the requests the menu sends at startup.
		idle();
		return menu;
	}
}
