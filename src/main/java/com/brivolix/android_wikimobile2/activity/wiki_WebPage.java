/*
 * Displays one web page whose URL the caller supplies as the "hardCodedData" extra; for example,
 * handleMenuItem passes helpUrl or feedbackUrl. JavaScript is enabled. Navigation and progress go
 * to the two client objects, which receive this activity. The base-class overrides turn off
 * refresh and action views, ask for refresh on resume, and take the ad share from
 * AdBannerManager.articleAdPercent.
 */
package com.brivolix.android_wikimobile2.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.brivolix.android_wikimobile2.IntegerResources;
import com.brivolix.android_wikimobile2.LayoutResources;
import com.brivolix.android_wikimobile2.StringResources;
import com.brivolix.android_wikimobile2.ads.AdBannerManager;

/**
 * Shows a web page (help, feedback) whose URL comes as "hardCodedData"; market links open
 * outside.
 */
public class wiki_WebPage extends _wiki_BonfireActivity {

	TextView statusText;
	WebView webView;
	boolean externalLinkOpened = false;

	@Override
	final String getTitleText() {
		return getString(StringResources.appName);
	}

	@Override
	final boolean shouldRefresh() {
		return false;
	}

	@Override
	final View[] getActionViews() {
		return null;
	}

	@Override
	final boolean shouldRefreshOnResume() {
		return true;
	}

	@Override
	public final int getAdPercent() {
		return AdBannerManager.articleAdPercent;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(IntegerResources.webPage);
		statusText = (TextView) findViewById(LayoutResources.webPageStatus);
		webView = (WebView) findViewById(LayoutResources.webPageView);
		// JavaScript must be on for pages that need scripts.
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebPageViewClient(this, this));
		webView.setWebChromeClient(new WebPageChromeClient(this, this));
		// Loaded once in onCreate, so a later intent does not change the page.
		webView.loadUrl(getIntent().getStringExtra("hardCodedData"));
	}
}
