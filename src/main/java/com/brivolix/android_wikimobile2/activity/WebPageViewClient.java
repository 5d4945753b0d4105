package com.brivolix.android_wikimobile2.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.brivolix.android_wikimobile2.StringResources;
import com.brivolix.android_wikimobile2.wikiApplication;

final class WebPageViewClient extends WebViewClient
{
	final wiki_WebPage page;
	
	wiki_WebPage webPage; 

	public WebPageViewClient(wiki_WebPage webPage, wiki_WebPage webPage2)
	{
		super();
		
		page = webPage;
		
		this.webPage = webPage2;
	}
	
	@Override
	public final void onPageFinished(WebView view, String url)
	{		
        super.onPageFinished(view, url);
        
        webPage.setProgressBarIndeterminateVisibility(false);
        
        webPage.statusText.setText(wikiApplication.instance.getString(StringResources.readyText));
        
        // Cleared on every finished load, so the flag set by a market link lasts only until the
        // next page completes.
        page.externalLinkOpened = false;
        
        wikiApplication.analyticsTracker.dispatch();
    }
	
	@Override
	public final void onPageStarted(WebView view, String url, Bitmap favicon)
	{
		super.onPageStarted(view, url, favicon);
        
		webPage.setProgressBarIndeterminateVisibility(true);
        
        webPage.statusText.setText(wikiApplication.instance.getString(StringResources.loadingText) + "...");
        
        page.activityHelper.updateBanner(webPage, null);
    }
        
	@Override
    public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
    {
		Log.e("app", "onReceivedError() failingUrl=" + failingUrl);
		
		webPage.statusText.setText(StringResources.errorText);
		
		view.loadData(webPage.getString(StringResources.errorPage), "text/html", "UTF-8");
    }
  
	@Override
	public final boolean shouldOverrideUrlLoading(WebView view, String url)
	{
	    if(url.contains("market://") && !url.contains("text/html"))
	    {
	    	page.externalLinkOpened = true;
	    	  
	    	try
	    	{
	    		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));

	    		webPage.startActivity(intent);
	    		
	    		wikiApplication.analyticsTracker.trackEvent("WikiWebViewClient", "WikiWebViewClient - External Link", url, 0);
	    	  }
	    	catch(Throwable tt)
	    	{
	    		wikiApplication.analyticsTracker.trackEvent("WikiWebViewClient", "WikiWebViewClient - External Link Failed", url, 0);
	    		
				Toast.makeText(webPage, "Your device does not support " + url, Toast.LENGTH_LONG).show();
	    	  }        
		}
		else
		{
			view.loadUrl(url);
		}

		// Always true: the view never loads a URL by itself, because the else branch loads it
		// explicitly.
		return true;  
	}
}
