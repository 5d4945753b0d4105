/*
 * Robolectric tests of an article's tweets and videos tabs. Each test searches a title from the
 * main menu, opens the tab's activity from the intent its tab spec carries, and checks the rows
 * the adapter builds from the test server's replies. A free user gets a shortened tweet list
 * ending in a count row, and locked videos do nothing when clicked; with isUpgraded set, every
 * tweet is shown. Rows are built twice around an idle so that images fetched in between appear.
 * The server's minWords setting is set to 2 for every test.
 */
package com.brivolix.android_wikimobile2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.LayerDrawable;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.brivolix.android_wikimobile2.activity.wiki_ArticleTabs;
import com.brivolix.android_wikimobile2.activity.wiki_MainMenu;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import wikiserver.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class TweetsVideosTest {

	private ApiServer server;

	@Before
	public void startServer() throws Exception {
		server = TestSupport.startServer();
		server.settings.put("minWords", "2");
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** Searches the title from the main menu and starts the article's tab from the intent the tab uses. */
	private Activity openTab(String title, String tab) throws Exception {
		// Goes through the real search, so the tabs get the intent the app builds. The tab's
		// content intent is looked up by tag, and the activity class is taken from that intent's
		// component.
		wiki_MainMenu menu = TestSupport.startMenu(null).get();
		((TextView) menu.findViewById(IdResources.main_menu_search_field)).setText(title);
		menu.findViewById(IdResources.main_menu_search_button).performClick();
		wiki_ArticleTabs tabs = Robolectric.buildActivity(wiki_ArticleTabs.class, shadowOf(menu).getNextStartedActivity()).setup().get();
		Intent intent = shadowOf(shadowOf(tabs.getTabHost()).getSpecByTag(tab)).getContentAsIntent();
		Activity a = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
				.setup().get();
		TestSupport.idle();
		return a;
	}

	private View row(Activity a, int i) throws Exception {
		ListView list = (ListView) a.findViewById(android.R.id.list);
		// The first getView starts loading images. After idling, the same view is passed back as
		// the one to recycle, so the adapter fills in what has loaded.
		View row = list.getAdapter().getView(i, null, list);
		TestSupport.idle();
		return list.getAdapter().getView(i, row, list);
	}

	private String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private ImageView image(View row, int id) {
		return (ImageView) row.findViewById(id);
	}

	@Test
	public void tweetsForTheTitleBoldTheQueryAndStopAtMoreForAFreeUser() throws Exception {
		Activity tweets = openTab("Eiffel Tower", "tweets");
		ListView list = (ListView) tweets.findViewById(android.R.id.list);
		// A free user gets two tweets and a count row; the upgraded test sees all 4 tweets.
		assertEquals(3, list.getAdapter().getCount());

		View first = row(tweets, 0);
		assertEquals("travelnotes", text(first, LayoutResources.nameViewId));
		// Relative time is measured from now, so either minute is accepted in case the clock ticks
		// during the test.
		assertTrue(text(first, LayoutResources.dateViewId).matches("[45] minutes ago"));
		assertNotNull(((BitmapDrawable) image(first, LayoutResources.avatarViewId).getDrawable()).getBitmap());
		Spanned body = (Spanned) ((TextView) first.findViewById(LayoutResources.bodyViewId)).getText();
		// The query is set in bold inside the body, and the link carries a colour span.
		StyleSpan[] bold = body.getSpans(0, body.length(), StyleSpan.class);
		assertEquals(Typeface.BOLD, bold[0].getStyle());
		assertEquals("Eiffel Tower", body.subSequence(body.getSpanStart(bold[0]), body.getSpanEnd(bold[0])).toString());
		ForegroundColorSpan link = body.getSpans(0, body.length(), ForegroundColorSpan.class)[0];
		assertEquals("http://www.example.org/t/1", body.subSequence(body.getSpanStart(link), body.getSpanEnd(link)).toString());

		// The third row reports the total the server found, 4, although only two tweets are
		// listed.
		assertEquals("4 tweets found", text(row(tweets, 2), LayoutResources.countViewId));

		shadowOf(list).performItemClick(1);
		Intent open = shadowOf(tweets).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, open.getAction());
		assertEquals("http://www.example.org/t/2", open.getDataString());
		// Clicking the count row opens nothing.
		shadowOf(list).performItemClick(2);
		assertNull(shadowOf(tweets).getNextStartedActivity());
	}

	@Test
	public void anEmptyReplyClearsTheLoadingText() throws Exception {
		Activity tweets = openTab("New York City", "tweets");
		assertEquals(0, ((ListView) tweets.findViewById(android.R.id.list)).getAdapter().getCount());
		// An empty reply leaves no rows, and the empty view's text is cleared to an empty string.
		assertEquals("", ((TextView) tweets.findViewById(LayoutResources.emptyViewId)).getText().toString());
	}

	@Test
	public void anUpgradedUserSeesEveryTweetAndOldOnesByDate() throws Exception {
		// isUpgraded is static, so it is put back in finally even when an assertion fails.
		wikiApplication.isUpgraded = true;
		try {
			Activity tweets = openTab("Eiffel Tower", "tweets");
			ListView list = (ListView) tweets.findViewById(android.R.id.list);
			int last = list.getAdapter().getCount() - 1;
			assertEquals(4, last + 1);
			// The last, oldest tweet shows a date in the form "Posted <month> <day>, <year>"
			// rather than a relative time.
			assertTrue(text(row(tweets, last), LayoutResources.dateViewId).matches("Posted \\w+ \\d+, \\d{4}"));
		} finally {
			wikiApplication.isUpgraded = false;
		}
	}

	@Test
	public void videosForTheTitleShowLengthViewsAndTheLockForAFreeUser() throws Exception {
		Activity videos = openTab("Eiffel Tower", "videos");
		ListView list = (ListView) videos.findViewById(android.R.id.list);
		// Four videos are listed, and the third is locked for a free user.
		assertEquals(4, list.getAdapter().getCount());

		View first = row(videos, 0);
		assertEquals("Building the Eiffel Tower", text(first, R.id.titleView));
		// Lengths show as minutes and seconds with two digits each (12:34, 01:35), while the
		// fourth video's shows as "45 sec" and its missing rating leaves the rating text empty.
		assertEquals("12:34", text(first, R.id.lengthView));
		assertEquals("120,345 views", text(first, R.id.viewCountView));
		assertEquals("Rating 4.60", text(first, R.id.percentView));
		assertEquals("01:35", text(row(videos, 1), R.id.lengthView));
		assertEquals("45 sec", text(row(videos, 3), R.id.lengthView));
		assertEquals("", text(row(videos, 3), R.id.percentView));
		// An unlocked thumbnail is a one-layer LayerDrawable holding the loaded bitmap, while the
		// locked row's thumbnail has a second layer.
		LayerDrawable thumb = (LayerDrawable) image(first, R.id.thumbnailView).getDrawable();
		assertEquals(1, thumb.getNumberOfLayers());
		assertNotNull(((BitmapDrawable) thumb.getDrawable(0)).getBitmap());
		assertEquals(2, ((LayerDrawable) image(row(videos, 2), R.id.thumbnailView).getDrawable()).getNumberOfLayers());

		first.findViewById(R.id.container).performClick();
		Intent play = shadowOf(videos).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, play.getAction());
		assertEquals("http://www.example.org/video/eiffel-build", play.getDataString());
		// Clicking the locked row starts nothing.
		row(videos, 2).findViewById(R.id.container).performClick();
		assertNull(shadowOf(videos).getNextStartedActivity());

		// The action button posts the video's title, thumbnail URL and page URL to the server as
		// fb_p1, fb_p2 and fb_p3.
		first.findViewById(R.id.actionButton).performClick();
		TestSupport.idle();
		Map<String, String> post = server.posts.get(0);
		assertEquals("Eiffel Tower", post.get("fb_p1"));
		assertEquals("http://images.wikimobile.example/thumb/vid_eiffel_build.png", post.get("fb_p2"));
		assertEquals("http://www.example.org/video/eiffel-build", post.get("fb_p3"));
	}
}
