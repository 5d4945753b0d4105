/*
 * Tests the image gallery and the sharing actions, building each screen from the intent held by a
 * tab of wiki_ArticleTabs after the main menu has started against the server. The static billing,
 * sign-in, logging and upgrade fields on wikiApplication are reset around each test, so purchases
 * and sign-ins do not carry over. Gallery checks read GalleryItem objects from the adapter for
 * load state and bitmaps. The failure cases point an HTTP or HTTPS proxy at a port that was bound
 * and then closed, so fetches through that proxy fail. Sharing checks wait on the posts the server
 * records, because the sign-in answers on its own thread.
 */
package com.brivolix.android_wikimobile2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.LayerDrawable;
import android.view.View;
import android.webkit.WebView;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivolix.android_wikimobile2.activity.wiki_ArticleBody;
import com.brivolix.android_wikimobile2.activity.wiki_ArticleTabs;
import com.brivolix.android_wikimobile2.activity.wiki_GoogleImages;
import com.brivolix.android_wikimobile2.adapter.GalleryItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

import wikiserver.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class ImagesFacebookTest {

	/**
	 * Base of the image URLs the server returns; shared posts are expected to carry full and
	 * thumbnail URLs under it.
	 */
	private static final String IMAGES = "http://images.wikimobile.example/";
	private ApiServer server;

	@Before
	public void startApp() throws Exception {
		server = TestSupport.startServer();
		wikiApplication.billingHelper = null;
		wikiApplication.facebookManager = null;
		wikiApplication.loggingEnabled = false;
	}

	@After
	public void stopServer() {
		server.stop();
		wikiApplication.loggingEnabled = false;
		// saveImageIsForPremiumUsers marks the app upgraded, so the flag is cleared to keep later
		// tests on a free user.
		wikiApplication.isUpgraded = false;
		wikiApplication.billingHelper = null;
		wikiApplication.facebookManager = null;
	}

	/** The main menu with its settings, then the tab of that title as wiki_ArticleTabs holds it. */
	private <T extends Activity> T tab(Class<T> type, String tag, String title) throws Exception {
		// Starts the menu with its settings, then sets the title before the tabs are built, so the
		// tab's content intent is made while that title is current.
		TestSupport.startMenu(null);
		wikiApplication.setPageTitle(null, title);
		wiki_ArticleTabs tabs = Robolectric.buildActivity(wiki_ArticleTabs.class).setup().get();
		// The tab's content intent is built into the requested activity type, the same way the tab
		// host would start it.
		T activity = Robolectric.buildActivity(type, shadowOf(shadowOf(tabs.getTabHost()).getSpecByTag(tag)).getContentAsIntent()).setup().get();
		TestSupport.idle();
		return activity;
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static GalleryItem item(Activity a, int i) {
		// Reads the item from the gallery's adapter rather than from a view, so fields such as
		// loadState and fullBitmap can be checked directly.
		return (GalleryItem) ((Gallery) a.findViewById(ItemIdResources.gallery)).getAdapter().getItem(i);
	}

	/** Idles until the stand-in holds n posts (the sign-in answers on its own thread). */
	private void awaitPosts(int n) throws Exception {
		// Idles up to 50 rounds while fewer than n posts exist, then once more so toasts queued
		// after the last post are shown; the exact count also catches an extra post.
		for (int i = 0; i < 50 && server.posts.size() < n; i++) {
			TestSupport.idle();
		}
		TestSupport.idle();
		assertEquals(n, server.posts.size());
	}

	@Test
	public void imagesAreFetchedShownWithCaptionsAndRefreshed() throws Exception {
		wiki_GoogleImages images = tab(wiki_GoogleImages.class, "images", "Paris");
		assertEquals("3 images", text(images, ItemIdResources.imagesStatusText));
		assertEquals("The Paris skyline from Montparnasse", text(images, ItemIdResources.captionText));

		Gallery gallery = images.findViewById(ItemIdResources.gallery);
		// Selecting item 1 changes the caption and puts that item's own fullBitmap object, not a
		// copy, into the main image view.
		gallery.performItemClick(null, 1, 1);
		assertEquals("The Seine near Notre-Dame", text(images, ItemIdResources.captionText));
		ImageView image = images.findViewById(ItemIdResources.imageView);
		assertSame(item(images, 1).fullBitmap, ((BitmapDrawable) image.getDrawable()).getBitmap());

		// Requests are cleared so the check sees only what Refresh sends: a POST to /CP, after
		// which the first item is back at load state 2.
		server.requests.clear();
		shadowOf(images).clickMenuItem(ItemIdResources.menuRefresh);
		TestSupport.idle();
		assertTrue(server.requests.contains("POST /CP?"));
		assertEquals("3 images", text(images, ItemIdResources.imagesStatusText));
		assertEquals(2, item(images, 0).loadState);
	}

	@Test
	public void unreachableImagesFallBackToTheThumbnailThenShowTheErrorImage() throws Exception {
		// Port 0 gets a free port, which the try block closes again, so a proxy on that port
		// refuses connections and the image fetches fail.
		try (ServerSocket closed = new ServerSocket(0)) {
			System.setProperty("http.proxyPort", Integer.toString(closed.getLocalPort()));
		}
		wiki_GoogleImages images = tab(wiki_GoogleImages.class, "images", "Eiffel Tower");
		TestSupport.idle();
		// With the images unreachable, the first item ends at load state 6 and the gallery's first
		// cell shows the error image as its first layer.
		assertEquals(6, item(images, 0).loadState);
		Gallery gallery = images.findViewById(ItemIdResources.gallery);
		LayerDrawable shown = (LayerDrawable) ((ImageView) gallery.getChildAt(0)).getDrawable();
		assertEquals(DrawableResources.errorImage, shadowOf(shown.getDrawable(0)).getCreatedFromResId());
	}

	@Test
	public void aSecureFullImageThatFailsFallsBackToItsThumbnail() throws Exception {
		// Full images use https and only the HTTPS proxy points at the closed port, so the full
		// image fails while its thumbnail can still load, giving load state 5.
		server.fullImageScheme = "https";
		try (ServerSocket closed = new ServerSocket(0)) {
			System.setProperty("https.proxyHost", "127.0.0.1");
			System.setProperty("https.proxyPort", Integer.toString(closed.getLocalPort()));
		}
		try {
			wiki_GoogleImages images = tab(wiki_GoogleImages.class, "images", "Louvre");
			TestSupport.idle();
			assertEquals(5, item(images, 0).loadState);
		} finally {
			// Cleared in finally so the HTTPS proxy does not reach later tests even when an
			// assertion fails.
			System.clearProperty("https.proxyHost");
			System.clearProperty("https.proxyPort");
		}
	}

	@Test
	public void aCachedTitleWithFewerImagesOpensOnItsFirst() throws Exception {
		// another article's images, opened as from a list, without the menu that clears the cache
		Intent intent = tab(wiki_GoogleImages.class, "images", "Louvre").getIntent();
		// The Louvre intent is reused for Paris and item 2 is picked there; the Louvre screen
		// built next from the same intent is expected to open on its first image and show that
		// caption.
		wikiApplication.setPageTitle(null, "Paris");
		wiki_GoogleImages paris = Robolectric.buildActivity(wiki_GoogleImages.class, intent).setup().get();
		TestSupport.idle();
		((Gallery) paris.findViewById(ItemIdResources.gallery)).performItemClick(null, 2, 2);
		wikiApplication.setPageTitle(null, "Louvre");
		wiki_GoogleImages louvre = Robolectric.buildActivity(wiki_GoogleImages.class, intent).setup().get();
		assertEquals("The glass pyramid in the main courtyard", text(louvre, ItemIdResources.captionText));
	}

	@Test
	public void aFreeUserFindsImagesPastTheThresholdLocked() throws Exception {
		server.settings.put("minWords", "1");
		wiki_GoogleImages images = tab(wiki_GoogleImages.class, "images", "Paris");
		Gallery gallery = images.findViewById(ItemIdResources.gallery);
		View banner = images.findViewById(ItemIdResources.upgradeBanner);
		// With minWords at 1, picking item 1 leaves the upgrade banner hidden, while picking item
		// 0 shows it.
		gallery.performItemClick(null, 1, 1);
		assertEquals(View.INVISIBLE, banner.getVisibility());
		gallery.performItemClick(null, 0, 0);
		assertEquals(View.VISIBLE, banner.getVisibility());
	}

	@Test
	public void saveImageIsForPremiumUsers() throws Exception {
		wiki_GoogleImages images = tab(wiki_GoogleImages.class, "images", "Paris");
		// A free user gets the premium-only toast; after markUpgraded(false) the save succeeds and
		// the last broadcast the app sent is ACTION_MEDIA_MOUNTED.
		shadowOf(images).clickMenuItem(ItemIdResources.menuSaveImage);
		assertEquals(images.getString(StringResources.premiumOnly), ShadowToast.getTextOfLatestToast());

		((wikiApplication) images.getApplication()).markUpgraded(false);
		shadowOf(images).clickMenuItem(ItemIdResources.menuSaveImage);
		assertEquals(images.getString(StringResources.imageSaved), ShadowToast.getTextOfLatestToast());
		List<Intent> broadcasts = shadowOf(images.getApplication()).getBroadcastIntents();
		assertEquals(Intent.ACTION_MEDIA_MOUNTED, broadcasts.get(broadcasts.size() - 1).getAction());
	}

	@Test
	public void sharingAnArticleSignsInThenPostsIt() throws Exception {
		wiki_ArticleBody body = tab(wiki_ArticleBody.class, "article", "Paris");
		WebView web = body.findViewById(LayoutResources.articleWebView);
		String url = shadowOf(web).getLastLoadedUrl();
		// the page loads as on a device: the shadow's title is its current history entry
		String html = new String(new URL(url).openStream().readAllBytes(), StandardCharsets.UTF_8);
		// The page's title text starts 7 characters after the index of "<title>", the length of
		// that tag, and is pushed as the current history entry before onPageFinished runs, so the
		// body sees a loaded page with that title.
		shadowOf(web).pushEntryToHistory(html.substring(html.indexOf("<title>") + 7, html.indexOf("</title>")));
		shadowOf(web).getWebViewClient().onPageFinished(web, url);

		// The action button signs in and then posts once: action 0 with the title and full image
		// URL, plus the signed-in user's id and name.
		body.findViewById(LayoutResources.articleActionButton).performClick();
		awaitPosts(1);
		assertTrue(ShadowToast.showedToast(body.getString(StringResources.loginSuccessMessageId)));
		Map<String, String> post = server.posts.get(0);
		assertEquals("0", post.get("fb_action"));
		assertEquals("Paris", post.get("fb_p1"));
		assertEquals(IMAGES + "paris.png", post.get("fb_p2"));
		assertEquals("100000000000001", post.get("fb_uid"));
		assertEquals("Local User", post.get("fb_name"));
		assertEquals(body.getString(StringResources.shareCompleteMessageId), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void sharingAnImageSignsInThenPostsItAndARateLimitOpensTheFeedDialog() throws Exception {
		wiki_GoogleImages images = tab(wiki_GoogleImages.class, "images", "Paris");
		// On the gallery screen the save button is visible; its first share posts action 3 with
		// the title, the full image URL and the thumbnail URL, and is not rate limited.
		View save = images.findViewById(ItemIdResources.saveButton);
		assertEquals(View.VISIBLE, save.getVisibility());
		save.performClick();
		awaitPosts(1);
		Map<String, String> post = server.posts.get(0);
		assertEquals("3", post.get("fb_action"));
		assertEquals("Paris", post.get("fb_p1"));
		assertEquals(IMAGES + "paris.png", post.get("fb_p2"));
		assertEquals(IMAGES + "thumb/paris.png", post.get("fb_p3"));
		assertEquals("false", post.get("fb_rate_limited"));
		assertEquals(images.getString(StringResources.imageShareCompleteMessageId), ShadowToast.getTextOfLatestToast());

		// a request like one in flight joins it, so each share waits for the last
		save.performClick();
		awaitPosts(2);
		save.performClick();
		awaitPosts(3);
		// a fourth post within the minute is refused: the feed dialog posts it
		save.performClick();
		TestSupport.idle();
		assertEquals(images.getString(StringResources.postedWithIdMessage), ShadowToast.getTextOfLatestToast());
	}
}
