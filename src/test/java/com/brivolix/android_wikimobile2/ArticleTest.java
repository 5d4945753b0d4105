/*
 * Robolectric tests for the article tabs and the article screen, run against a local server that
 * serves real pages. The shadow WebView fetches nothing, so load() reads the last URL over HTTP
 * itself and calls the WebViewClient callbacks in the order a device would; those callbacks are
 * what move the status line, title, history and analytics. Tests pull links out of the returned
 * HTML and feed them to shouldOverrideUrlLoading. Partner mode and analytics events are static, so
 * they are reset around each test.
 */
package com.brivolix.android_wikimobile2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import com.brivolix.android_wikimobile2.activity.wiki_ArticleBody;
import com.brivolix.android_wikimobile2.activity.wiki_ArticleTabs;
import com.brivolix.android_wikimobile2.activity.wiki_MainMenu;
import com.brivolix.android_wikimobile2.storage.History;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTabHost;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import wikiserver.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class ArticleTest {

	private ApiServer server;

	@Before
	public void startServer() throws Exception {
		server = TestSupport.startServer();
		wikiApplication.isPartnerSite = false;
		// Clearing the events lets tracked() see only this test's page loads.
		wikiApplication.analyticsTracker.events.clear();
	}

	@After
	public void stopServer() {
		server.stop();
		wikiApplication.isPartnerSite = false;
	}

	/** The tabs for the title, as the main menu opens them. */
	private wiki_ArticleTabs tabs(String title) {
		wikiApplication.setPageTitle(null, title);
		return Robolectric.buildActivity(wiki_ArticleTabs.class).setup().get();
	}

	/** The i-th tab, as the tab bar holds it. */
	private static ShadowTabHost.ShadowTabSpec tab(wiki_ArticleTabs tabs, int i) {
		// A tab is reached by making it current, so after this call the chosen tab stays selected.
		tabs.getTabHost().setCurrentTab(i);
		return shadowOf(shadowOf(tabs.getTabHost()).getCurrentTabSpec());
	}

	/** The article tab, started from the intent the tab holds. */
	private wiki_ArticleBody open(String title) {
		return Robolectric.buildActivity(wiki_ArticleBody.class, tab(tabs(title), 0).getContentAsIntent()).setup().get();
	}

	private static WebView web(wiki_ArticleBody body) {
		return (WebView) body.findViewById(LayoutResources.articleWebView);
	}

	private static String status(wiki_ArticleBody body) {
		// The article screen uses this view as its status line: ready, search results or the error
		// text.
		return ((TextView) body.findViewById(LayoutResources.articleTitle)).getText().toString();
	}

	/**
	 * Loads the URL the WebView was last given as a device does: page started, the page fetched,
	 * then finished with its title, or the error callback when it can't be fetched.
	 */
	private static String load(WebView web) {
		String url = shadowOf(web).getLastLoadedUrl();
		WebViewClient client = shadowOf(web).getWebViewClient();
		client.onPageStarted(web, url, null);
		String html;
		// This is a real fetch from the local server. When it fails, as after server.stop(), the
		// error callback runs and null comes back.
		try (InputStream in = new URL(url).openStream()) {
			html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
		} catch (IOException e) {
			client.onReceivedError(web, WebViewClient.ERROR_CONNECT, e.toString(), url);
			return null;
		}
		// The first title is taken non-greedily, and a page without one pushes an empty entry.
		Matcher title = Pattern.compile("<title>(.*?)</title>").matcher(html);
		// the shadow WebView's getTitle() answers its current history entry
		shadowOf(web).pushEntryToHistory(title.find() ? title.group(1) : "");
		// The finish callback comes last so the client can read the title that was just pushed.
		client.onPageFinished(web, url);
		return html;
	}

	private static String href(String html, String contains) {
		// Pattern.quote keeps the '+' in a fragment such as ti=Long+Island literal. The first
		// matching href is returned, or null if there is none.
		Matcher m = Pattern.compile("href=\"([^\"]*" + Pattern.quote(contains) + "[^\"]*)\"").matcher(html);
		return m.find() ? m.group(1) : null;
	}

	private static boolean tracked(String label) {
		// Events are stored as category/action/label strings, so a label counts as tracked when it
		// is joined to this fixed prefix.
		return wikiApplication.analyticsTracker.events.contains("WikiWebViewClient/WikiWebViewClient - onPageFinished/" + label);
	}

	@Test
	public void tabsFollowThePageTitleAndCarryItOnPartnerBuilds() {
		wiki_ArticleTabs tabs = tabs("Paris");
		assertEquals("Paris", tabs.getTitle().toString());
		String[] order = {"Article ArticleBody", "Images GoogleImages", "Videos Videos", "Tweets TwitterTweets", "Chat Chat"};
		for (int i = 0; i < order.length; i++) {
			Intent child = tab(tabs, i).getContentAsIntent();
			// The class suffix is whatever follows the last underscore: the greedy .*_ turns
			// ...activity.wiki_ArticleBody into ArticleBody.
			assertEquals(order[i], tab(tabs, i).getIndicatorLabel() + " " + child.getComponent().getClassName().replaceAll(".*_", ""));
			assertNull(child.getStringExtra("hardCodedData"));
		}
		wikiApplication.isPartnerSite = true;
		tabs = tabs("London");
		for (int i = 0; i < order.length; i++) {
			assertEquals("London", tab(tabs, i).getContentAsIntent().getStringExtra("hardCodedData"));
		}
	}

	@Test
	public void aNamedArticleLoadsItsPageAndMetadata() {
		wiki_ArticleBody body = open("Eiffel Tower");
		WebView web = web(body);
		// The title is form-encoded into the request, so "Eiffel Tower" becomes ti=Eiffel+Tower.
		assertEquals(wikiApplication.apiUrlWithQuery + "Command=Wikimobile_GetArticle&ot=1&q=1&ti=Eiffel+Tower",
				shadowOf(web).getLastLoadedUrl());
		assertTrue(load(web).contains("330 metres tall"));
		assertEquals("Article ready", status(body));
		assertEquals(View.VISIBLE, body.findViewById(LayoutResources.articleActionButton).getVisibility());
		// A finished load records the title in the application, history, analytics and the
		// server's view log, and clears needsRefresh.
		assertEquals("Eiffel Tower", wikiApplication.getPageTitle());
		assertFalse(wikiApplication.needsRefresh);
		assertTrue(History.getAllHistory().contains("Eiffel Tower"));
		assertTrue(tracked("Eiffel Tower"));
		assertEquals("Eiffel Tower", server.views.get(server.views.size() - 1).title());
	}

	@Test
	public void theRandomArticleGetsItsRealTitleAndRefreshReloadsIt() {
		String tag = RuntimeEnvironment.getApplication().getString(StringResources.appTag);
		// Using the app's tag as the title asks for a random article: the URL carries random=1 and
		// a cache buster instead of ti=.
		wiki_ArticleBody body = open(tag);
		WebView web = web(body);
		assertTrue(shadowOf(web).getLastLoadedUrl().contains("Command=Wikimobile_GetArticle&ot=1&q=1&random=1&cachebuster="));
		load(web);
		// After the load, the real title replaces the tag everywhere, while analytics files the
		// load under RANDOM.
		String real = wikiApplication.previousTitle;
		assertFalse(tag.equals(real));
		assertEquals(real, wikiApplication.getPageTitle());
		assertEquals(real, body.getTitle().toString());
		assertTrue(History.getAllHistory().contains(real));
		assertTrue(tracked("RANDOM"));

		// Refresh reloads by the real title, encoded the same way, rather than repeating the
		// random request.
		shadowOf(body).clickMenuItem(LayoutResources.menuRefresh);
		assertEquals(wikiApplication.apiUrlWithQuery + "Command=Wikimobile_GetArticle&ot=1&q=1&ti=" + URLEncoder.encode(real),
				shadowOf(web).getLastLoadedUrl());
	}

	@Test
	public void inAppLinksLoadInsideAndOtherLinksOpenTheViewer() {
		wiki_ArticleBody body = open("Paris");
		WebView web = web(body);
		String html = load(web);
		WebViewClient client = shadowOf(web).getWebViewClient();

		// A link to another host starts the viewer and shows a toast. The second outside link is
		// consumed without starting anything.
		String outside = href(html, "example.org");
		assertTrue(client.shouldOverrideUrlLoading(web, outside));
		Intent viewer = shadowOf(body).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, viewer.getAction());
		assertEquals(outside, viewer.getDataString());
		assertEquals("Launching browser", ShadowToast.getTextOfLatestToast());
		assertTrue(client.shouldOverrideUrlLoading(web, "http://en.wikipedia.org/w/index.php?title=Paris"));
		assertNull(shadowOf(body).getNextStartedActivity());

		// An in-app link loads in the same WebView, and its load updates the title and history
		// without starting an activity.
		String link = href(html, "ti=Louvre");
		assertTrue(client.shouldOverrideUrlLoading(web, link));
		assertEquals(link, shadowOf(web).getLastLoadedUrl());
		assertTrue(load(web).contains("Mona Lisa"));
		assertEquals("Louvre", wikiApplication.getPageTitle());
		assertTrue(History.getAllHistory().contains("Louvre"));
		assertNull(shadowOf(body).getNextStartedActivity());
	}

	@Test
	public void aBlockedPageGoesBackAndAnUnknownTitleListsResults() {
		wiki_ArticleBody body = open("New York City");
		WebView web = web(body);
		WebViewClient client = shadowOf(web).getWebViewClient();
		// Following the Long Island link leads to a page the client blocks: it shows a toast,
		// calls goBack once, and keeps the screen open.
		client.shouldOverrideUrlLoading(web, href(load(web), "ti=Long+Island"));
		load(web);
		assertEquals(body.getString(StringResources.vulgarityText), ShadowToast.getTextOfLatestToast());
		assertEquals(1, shadowOf(web).getGoBackInvocations());
		assertFalse(body.isFinishing());

		// An unknown title yields a results page that links to candidates. The action button is
		// only made invisible, so it keeps its place in the layout.
		body = open("Bridge");
		String results = load(web(body));
		assertTrue(results.contains("ti=London+Bridge") && results.contains("ti=Golden+Gate+Bridge"));
		assertEquals("Search results", status(body));
		assertEquals(View.INVISIBLE, body.findViewById(LayoutResources.articleActionButton).getVisibility());
	}

	@Test
	public void aLoadErrorShowsTheErrorPage() {
		wiki_ArticleBody body = open("Paris");
		// Stopping the server after the URL is set makes the fetch in load() fail.
		server.stop();
		assertNull(load(web(body)));
		assertEquals(body.getString(StringResources.errorText), status(body));
		assertEquals(body.getString(StringResources.errorPage), shadowOf(web(body)).getLastLoadData().data);
	}

	@Test
	public void typingInTheSearchFieldSuggestsTitles() throws Exception {
		wiki_MainMenu menu = TestSupport.startMenu(null).get();
		AutoCompleteTextView field = (AutoCompleteTextView) menu.findViewById(IdResources.main_menu_search_field);
		field.setText("Lon");
		// Suggestions arrive off the main thread. This polls up to 250 times at 20 ms, about five
		// seconds, idling the main looper each round so posted adapter updates run, and stops once
		// any item shows.
		for (int i = 0; i < 250 && field.getAdapter().getCount() == 0; i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		String shown = "";
		for (int i = 0; i < field.getAdapter().getCount(); i++) {
			shown += field.getAdapter().getItem(i) + ";";
		}
		// The order follows the server's reply for the prefix Lon.
		assertEquals("London;London Bridge;Long Island;", shown);
	}
}
