package com.brivolix.android_wikimobile2.activity;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TabHost;

import com.brivolix.android_wikimobile2.StringResources;
import com.brivolix.android_wikimobile2.wikiApplication;

/**
 * The tabs of the current page title: article, images, videos, tweets and chat.
 */
public class wiki_ArticleTabs extends TabActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The window title is fixed at creation and does not follow later title changes.
		setTitle(wikiApplication.getPageTitle());
		TabHost tabHost = getTabHost();
		// Tabs appear in the order added; the first, article, is the one shown on open.
		tabHost.addTab(tabHost.newTabSpec("article").setIndicator(getString(StringResources.articleTab)).setContent(tabIntent(wiki_ArticleBody.class)));
		tabHost.addTab(tabHost.newTabSpec("images").setIndicator(getString(StringResources.imagesTab)).setContent(tabIntent(wiki_GoogleImages.class)));
		tabHost.addTab(tabHost.newTabSpec("videos").setIndicator(getString(StringResources.videosTab)).setContent(tabIntent(wiki_Videos.class)));
		tabHost.addTab(tabHost.newTabSpec("tweets").setIndicator(getString(StringResources.tweetsTab)).setContent(tabIntent(wiki_TwitterTweets.class)));
		tabHost.addTab(tabHost.newTabSpec("chat").setIndicator(getString(StringResources.chatTab)).setContent(tabIntent(wiki_Chat.class)));
	}

	/**
	 * The children read the title as "hardCodedData" only on a partner build, where the article is
	 * fixed; elsewhere they follow the current page title, which links and searches change.
	 */
	private Intent tabIntent(Class child) {
		Intent intent = new Intent(this, child);
		if (wikiApplication.isPartnerSite) {
			intent.putExtra("hardCodedData", wikiApplication.getPageTitle());
		}
		return intent;
	}
}
