/*
 * Passes article load progress from the WebView to the article screen: it fills the window
 * progress bar and, partway through a load, replaces the title text with a progress message.
 */
package com.brivolix.android_wikimobile2.activity;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.brivolix.android_wikimobile2.StringResources;
import com.brivolix.android_wikimobile2.wikiApplication;

final class ArticleChromeClient extends WebChromeClient
{
	final wiki_ArticleBody body;
	
	wiki_ArticleBody articleBody; 

	public ArticleChromeClient(wiki_ArticleBody articleBody, wiki_ArticleBody articleBody2)
	{
		super();
		
		body = articleBody;
		
		this.articleBody = articleBody2;
	}
	
	@Override
	public final void onProgressChanged(WebView view, int progress)
	{
		// The message appears only for 34 through 66. Below that, the loading text from
		// onPageStarted stays, and 100 becomes 10000, a full bar.
		if(progress>33&&progress<67) articleBody.titleText.setText(wikiApplication.instance.getString(StringResources.progressText) + "...");
		
		articleBody.setProgress(progress * 100); // Window progress runs from 0 to 10000
	}
}
