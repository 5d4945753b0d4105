/*
 * Drives the article screen from WebView navigation events. onPageStarted shows the spinner and
 * the loading text, and takes the page title from the URL's ti parameter. onPageFinished reads
 * page metadata packed into the HTML title and stores it in static fields of wikiApplication that
 * other screens share. It then updates the title text, history and analytics, and leaves the page
 * if it is marked blocked. shouldOverrideUrlLoading keeps article links in the view and hands
 * other links to an outside app, and a load error replaces the content with the bundled error
 * page.
 */
package com.brivolix.android_wikimobile2.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.brivolix.android_wikimobile2.StringResources;
import com.brivolix.android_wikimobile2.wikiApplication;
import com.brivolix.android_wikimobile2.storage.History;
import com.brivolix.android_wikimobile2.locale.LanguageHelper;
import com.brivolix.android_wikimobile2.locale.LocaleHelper;

import java.net.URLDecoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class ArticleViewClient extends WebViewClient
{
	final wiki_ArticleBody body;
	
	wiki_ArticleBody articleBody; 

	public ArticleViewClient(wiki_ArticleBody articleBody, wiki_ArticleBody articleBody2)
	{
		super();
		
		body = articleBody;
		
		this.articleBody = articleBody2;
	}
	
	@Override
	public final void onPageFinished(WebView view, String url)
	{		
        super.onPageFinished(view, url);
        
        articleBody.setProgressBarIndeterminateVisibility(false);
        
        boolean gotCodedResults = false;
        
        boolean pageBlocked = false;
        
        // Cleared first, so a page without metadata keeps no query from the previous page.
        body.query = "";
        
        // The page title carries the page metadata, separated by "|||"
        String htmlTitle = view.getTitle();
        
        if(htmlTitle != null)
        {        
        	// \Q and \E quote the pipes, which would otherwise mean regex alternation. Example:
        	// "Paris|||1|||false|||0|||42|||0|||0|||capital" splits into eight fields, giving
        	// previousTitle "Paris", pageType 1, namespaceId 0, pageId 42 and query "capital".
        	String[] results = htmlTitle.split("\\Q|||\\E");
        
        	// At least eight fields are needed. With fewer, gotCodedResults stays false and the
        	// static fields below keep their values from the previous page.
        	if(results != null && results.length > 7)
        	{
        		gotCodedResults = true;
        		
        		wikiApplication.previousTitle = results[0];
        		// A non-numeric field makes these parse calls throw NumberFormatException, and
        		// nothing in this callback catches it, so the rest of the handling is skipped.
        		wikiApplication.pageType = Byte.parseByte(results[1]);
        		// Boolean.parseBoolean gives true only for "true", ignoring case, so any other
        		// text counts as not a redirect.
        		wikiApplication.pageRedirect = Boolean.parseBoolean(results[2]);
        		wikiApplication.namespaceId = Integer.parseInt(results[3]);
        		wikiApplication.pageId = Integer.parseInt(results[4]);
        		pageBlocked = Integer.parseInt(results[5]) == 1 ? true:false; // "1" means blocked, "0" means permitted
        		
        		Integer.parseInt(results[6]);
        		
        		body.query = results[7];
			}
        }
        
        // onPageStarted passes a title to setPageTitle on every load. A null here skips all the
        // handling below, including the needsRefresh reset, the navigation record and the
        // dispatch.
        String articleTitle = wikiApplication.getPageTitle();
                
        if(articleTitle==null)
        {
        	String msg = "WikiWebViewClient - onPageFinished - query was null. gotCodedResults=" + gotCodedResults + ". wikiApplication.mTitle=" + wikiApplication.previousTitle;
        	
        	Log.e("app", msg);
        	
        	Toast.makeText(articleBody, msg, Toast.LENGTH_SHORT).show();
        	
            wikiApplication.analyticsTracker.trackEvent("WikiWebViewClient", "WikiWebViewClient - onPageFinished", "Query was null. wikiApplication.mTitle=" + wikiApplication.previousTitle, 0);
		}	
        else
        {
	        if(gotCodedResults)
	        {
	        	// A page with the redirect flag set is labelled as search results; any other page
	        	// with metadata is handled as an article view.
	        	if(!wikiApplication.pageRedirect)
	        	{
			        String logMsg = wikiApplication.pageType + " " + wikiApplication.pageRedirect + " " + wikiApplication.namespaceId + " " + wikiApplication.pageId;
			        
			        if(wikiApplication.debugToasts) Toast.makeText(articleBody, logMsg, Toast.LENGTH_SHORT).show();
			        
			        // onPageStarted leaves a title equal to the appTag string in place. Here that
			        // title is replaced by the page's own title from results[0], with underscores
			        // turned into spaces, so "New_York" becomes "New York", and the result is also
			        // saved as sessionToken.
			        boolean randomArticle = articleTitle.equals(articleBody.getString(StringResources.appTag));
			        if(randomArticle)
			        {
				        articleTitle = wikiApplication.previousTitle.replace('_', ' ').trim();
				        
				        wikiApplication.pageTitle = articleTitle;
				        
				        if(!wikiApplication.isPartnerSite) articleBody.setTitle(wikiApplication.getPageTitle());
				        
				        wikiApplication.sessionToken = wikiApplication.getPageTitle();
			        }
			        
			        // Marked after the possible rename, so history records the resolved title and
			        // not the appTag string.
			        History.markTitleViewed(wikiApplication.getPageTitle());
			      	        
			        if(articleBody.actionButton != null) body.actionButton.setVisibility(View.VISIBLE);
			        
			        articleBody.titleText.setText(StringResources.resultsText);
			        
		            // The namespace id is the event value; the label is "RANDOM" in the appTag
		            // case, otherwise the metadata title.
		            wikiApplication.analyticsTracker.trackEvent("WikiWebViewClient", "WikiWebViewClient - onPageFinished", randomArticle ? "RANDOM" : wikiApplication.previousTitle, wikiApplication.namespaceId);
	        	}
	        	else
	        	{
			        articleBody.titleText.setText(StringResources.searchResultsText);
			        
		            wikiApplication.analyticsTracker.trackEvent("WikiWebViewClient", "WikiWebViewClient - onPageFinished", "Search results", wikiApplication.namespaceId);
	        	}
			}
	        else
	        {
	        	// Without metadata, the title text shows the error string and three events record
	        	// the outcome, the HTML title and the URL, using the text "null" when either is
	        	// missing.
	        	Log.e("app", "gotCodedResults was false for " + url);
	        	
	            wikiApplication.analyticsTracker.trackEvent("WikiWebViewClient", "WikiWebViewClient - onPageFinished", "No coding results", 0);
	        	
	            wikiApplication.analyticsTracker.trackEvent("WikiWebViewClient", "WikiWebViewClient - onPageFinished - no coding results - htmlTitle", htmlTitle == null ? "null" : htmlTitle, 0);
	        	
	            wikiApplication.analyticsTracker.trackEvent("WikiWebViewClient", "WikiWebViewClient - onPageFinished - no coding results - url", url == null ? "null" : url, 0);
	        	
		        articleBody.titleText.setText(StringResources.errorText);
			}
	        
	        // Reset on every load that had a title, whatever the metadata said.
	        wikiApplication.needsRefresh = false;
	        
	        // A blocked page is still passed to recordNavigation below. Going back returns to the
	        // previous page, and with no history the activity finishes.
	        if(pageBlocked)
	        {	        	
	            wikiApplication.analyticsTracker.trackEvent("WikiWebViewClient", "WikiWebViewClient - onPageFinished - blocked for vulgarity", wikiApplication.previousTitle, wikiApplication.namespaceId);
	        	
				Toast.makeText(articleBody, StringResources.vulgarityText, Toast.LENGTH_LONG).show();
				
				if(view.canGoBack()) view.goBack();
				else articleBody.finish();
			}
	        
    		((wikiApplication)body.getApplication()).recordNavigation(articleBody);
	            
	        // Called last, after every trackEvent in this callback.
	        wikiApplication.analyticsTracker.dispatch();
        }
    }
	
	@Override
	public final void onPageStarted(WebView view, String url, Bitmap favicon)
	{
		super.onPageStarted(view, url, favicon);
		
		articleBody.setProgressBarIndeterminateVisibility(true);
        
        articleBody.titleText.setText(wikiApplication.instance.getString(StringResources.loadingText) + "...");
        
        // Hidden while loading; onPageFinished shows it again only for a non-redirect page with
        // metadata.
        if(articleBody.actionButton != null) body.actionButton.setVisibility(View.INVISIBLE);
                
        // Finds the first "&ti=" and takes everything after it to the end of the URL, then the
        // lines below cut at the next '&'. Example: "...?x=1&ti=New_York%20City&y=2" gives
        // "New_York%20City&y=2", then "New_York%20City", then "New_York City".
        Matcher matcher = Pattern.compile("\\&ti=(.+?)\\z").matcher(url.trim());
		
		// Without a ti parameter, the title falls back to sessionToken unless it currently equals
		// the appTag string, which onPageFinished later resolves from the page metadata.
		if(matcher.find())
		{			
			String title = matcher.group(1);
			
			int parameterIndex = title.indexOf('&');
			
			if(parameterIndex != -1) title = title.substring(0, parameterIndex);
						
			// URLDecoder also turns '+' into a space; if decoding throws, the still-encoded text
			// is kept.
			try { title = URLDecoder.decode(title, "utf-8"); }
			catch(Exception e) { }
			
			if(wikiApplication.languageId == 10 && LocaleHelper.isTraditionalChinese()) title = LanguageHelper.translate(title);
			
			wikiApplication.setPageTitle(articleBody, title);
		}
		else if(wikiApplication.getPageTitle() == null || !wikiApplication.getPageTitle().equals(articleBody.getString(StringResources.appTag))) wikiApplication.setPageTitle(articleBody, wikiApplication.sessionToken);
		
		body.activityHelper.updateBanner(articleBody, null);
    }
	
	@Override
	public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
    {
		Log.e("app", "onReceivedError() failingUrl=" + failingUrl);
		
		articleBody.titleText.setText(StringResources.errorText);
		
		// The error page HTML comes from a string resource and is loaded as data into the same
		// view, in place of the failed content.
		view.loadData(articleBody.getString(StringResources.errorPage), "text/html", "UTF-8");
    }
  
	@Override
	public final boolean shouldOverrideUrlLoading(WebView view, String url)
	{
	    // The method returns true for every URL, so the WebView never follows a link by itself.
	    // index.php links are dropped, article and text/html links are loaded here explicitly, and
	    // all other links go to an ACTION_VIEW intent.
	    if(url.contains("/w/index.php"))
	    {
	    	// Links to index.php are swallowed
		}
		else if(url.contains("Wikimobile_GetArticle") || url.contains("text/html"))
		{
	    	view.loadUrl(url);
		}
		else
		{	    
		    // Throwable is caught, so a URL that no installed app can open gives a failure event
		    // and a toast instead of crashing.
		    try
		    {	
		    	Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));

		    	articleBody.startActivity(intent);
	    		    		    		    	
		    	wikiApplication.analyticsTracker.trackEvent("WikiWebViewClient", "WikiWebViewClient - External Link", url, 0);
	    	  
		    	Toast.makeText(articleBody, "Launching browser", Toast.LENGTH_SHORT).show();
		    }
		    catch(Throwable tss)
		    {
		    	wikiApplication.analyticsTracker.trackEvent("WikiWebViewClient", "WikiWebViewClient - External Link Failed", url, 0);
		    		    		    
		    	Toast.makeText(articleBody, "Your device does not support " + url, Toast.LENGTH_LONG).show();
		    }        
		}

		return true;  
	}
}
