/*
 * Passes web page load progress to the web page screen's window progress bar and status text, in
 * the same way as the article screen's chrome client.
 */
package com.brivolix.android_wikimobile2.activity;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.brivolix.android_wikimobile2.StringResources;
import com.brivolix.android_wikimobile2.wikiApplication;

final class WebPageChromeClient extends WebChromeClient
{
	final wiki_WebPage page;
	
	wiki_WebPage webPage; 

	public WebPageChromeClient(wiki_WebPage webPage, wiki_WebPage webPage2)
	{
		super();
		
		page = webPage;
		
		this.webPage = webPage2;
	}
	
	@Override
	public final void onProgressChanged(WebView view, int progress)
	{
		// Between 34 and 66 the status text changes to the progress message, and it stays until
		// the view client sets the ready text when the load finishes.
		if(progress>33&&progress<67) webPage.statusText.setText(wikiApplication.instance.getString(StringResources.progressText) + "...");
		
		webPage.setProgress(progress * 100); // Window progress runs from 0 to 10000
	}
}
