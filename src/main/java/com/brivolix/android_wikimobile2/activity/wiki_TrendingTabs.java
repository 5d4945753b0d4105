/*
 * Hosts two tabs, "popular" and "livefeed", each running its list activity inside the tab host.
 * Each tab's indicator label comes from a string resource.
 */
package com.brivolix.android_wikimobile2.activity;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TabHost;

import com.brivolix.android_wikimobile2.StringResources;

/**
 * Trending articles: the popular list and the live feed.
 */
public class wiki_TrendingTabs extends TabActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TabHost tabHost = getTabHost();
		// The first tab added is the one shown when the screen opens.
		tabHost.addTab(tabHost.newTabSpec("popular").setIndicator(getString(StringResources.popularTab)).setContent(new Intent(this, wiki_Popular.class)));
		tabHost.addTab(tabHost.newTabSpec("livefeed").setIndicator(getString(StringResources.liveFeedTab)).setContent(new Intent(this, wiki_LiveFeed.class)));
	}
}
