/*
 * Article screen that loads an article from the API into a JavaScript-enabled WebView. When the
 * shared needsRefresh flag is set, onResume first copies any hardCodedData title into the global
 * page title. It then builds a Wikimobile_GetArticle command for that title, or for a random
 * article when the title equals the app tag, and loads the encoded URL. The back key walks WebView
 * history before leaving, the action button shares the article, and WebView state and
 * hardCodedData survive recreation through the saved bundle.
 */
package com.brivolix.android_wikimobile2.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivolix.android_wikimobile2.IntegerResources;
import com.brivolix.android_wikimobile2.ItemIdResources;
import com.brivolix.android_wikimobile2.LayoutResources;
import com.brivolix.android_wikimobile2.StringResources;
import com.brivolix.android_wikimobile2.ads.AdBannerManager;
import com.brivolix.android_wikimobile2.util.AppUtils;
import com.brivolix.android_wikimobile2.wikiApplication;

import java.net.URLEncoder;

public class wiki_ArticleBody extends _wiki_BonfireActivity implements View.OnClickListener, View.OnKeyListener {

    TextView titleText;
    WebView webView;
    RelativeLayout rootLayout;
    Button actionButton;
    /**
     * Title handed in through the intent extra or the saved bundle; onResume makes it the page
     * title.
     */
    public String hardCodedData = null;

    String query = "";

    @Override
    final boolean shouldRefresh(){
        return false;
    }
    
	@Override
	final View[] getActionViews(){
		View[] views = new View[1];
        
        views[0] = actionButton;
        
        return views;
    }
    @Override
    final boolean shouldRefreshOnResume(){
    	return true;
    }

    @Override
    final String getTitleText(){
    	return wikiApplication.isWhiteLabel
    			? getString(StringResources.appName) 
    			: wikiApplication.getPageTitle();
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data){
    	super.onActivityResult(requestCode, resultCode, data);
    	if (data != null){
    		data.getExtras();
    	}
    }
    
    
	@Override
    public void onClick(View v) {

        if (v == actionButton){
        	// Queries shorter than 6 characters become null: "cat" sends none, while "tigers",
        	// with 6 characters, is passed on.
        	wikiApplication.facebookManager.shareArticleInstantly(this, wikiApplication.pageTitle, query.length() < 6 ? null : query);
        }

    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(IntegerResources.articleBody);

        rootLayout = (RelativeLayout)findViewById(LayoutResources.articleRootLayout);
        titleText = (TextView)findViewById(LayoutResources.articleTitle);
        actionButton = (Button)findViewById(LayoutResources.articleActionButton);
        webView = (WebView) findViewById(LayoutResources.articleWebView);
        
        actionButton.setOnClickListener(this);
        
        // The share button starts invisible and cannot be tapped until it is shown.
        actionButton.setVisibility(View.INVISIBLE);

        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        
        // Built-in zoom controls are turned on only up to Gingerbread MR1 (API 10).
        if(wikiApplication.sdkVersion <= Build.VERSION_CODES.GINGERBREAD_MR1){
        	webView.getSettings().setBuiltInZoomControls(true);
        }
        
        webView.setWebViewClient(new ArticleViewClient(this,this));

        webView.setWebChromeClient(new ArticleChromeClient(this,this));

		//SET THE INITIAL ZOOM FOR THE WEBVIEW
        if((wikiApplication.screenWidth <= 480) && (wikiApplication.screenHeight <= 480)){
    		webView.setInitialScale(100);
        } else if((wikiApplication.screenWidth >= 720) && (wikiApplication.screenHeight >= 720)){
            webView.setInitialScale(180);
        } else {
        	webView.setInitialScale(150);
        }
        
        // A fresh launch sets the shared needsRefresh flag so onResume loads the page; a
        // recreation restores the WebView's own state and the saved title instead.
        if (savedInstanceState == null){
            // Check for any incoming data
            Bundle extras = getIntent().getExtras();
            wikiApplication.needsRefresh = true;
            
            // Setup the data if needed
            if (extras != null)
            {
                hardCodedData = extras.getString("hardCodedData");
            }
        }
        else {
            webView.restoreState(savedInstanceState);
            hardCodedData = savedInstanceState.getString("hardCodedData");
       }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(ItemIdResources.articleMenu, menu);
        return true;
    }

    @Override
    protected void onDestroy() {
	        // The clients are detached and the WebView destroyed and nulled before
	        // super.onDestroy, so webView must not be touched after this point.
	        webView.setWebViewClient(null);
	        webView.setWebChromeClient(null);
	        
	        if(wikiApplication.sdkVersion <= Build.VERSION_CODES.GINGERBREAD_MR1){
	        	webView.getSettings().setBuiltInZoomControls(true);
	        }
        	
        	webView.destroy();
        	webView = null;
        super.onDestroy();
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
            // Returning false leaves every key to normal handling.
            return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = false;

        // Back first steps through pages visited inside the WebView; only when no history is left
        // does the default handling, which finishes the activity, run.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {

        	webView.goBack();
                 
           handled = true;
        }

        return handled || super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        if (item.getItemId() == LayoutResources.menuRefresh){
            wikiApplication.needsRefresh = true;
            onResume();
        }
        else wikiApplication.handleMenuItem(this, item);
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();

        if(wikiApplication.needsRefresh){
            if (hardCodedData != null)
            	wikiApplication.setPageTitle(this,hardCodedData);
            String command = "";
            // Without a page title nothing can be loaded, so the error is tracked as an analytics
            // event and the screen closes.
            if (wikiApplication.getPageTitle() == null )
            {
            	wikiApplication.analyticsTracker.trackEvent("Error", "wiki_ArticleBody.onResume - null wikiApplication.getGlobalQuery", Integer.toString(wikiApplication.sdkVersion),0);
           	 	finish();
            }
            else{
	            // The app tag as title requests a random article; cachebuster is millis mod 10000,
	            // so 123456789 gives 6789 and successive random URLs usually differ.
	            if (wikiApplication.getPageTitle().equals(getString(StringResources.appTag))){ 
	                command =  "Command=Wikimobile_GetArticle&ot=1&q=1";
	                command += "&random=1";
	                command += "&cachebuster="+System.currentTimeMillis()%10000;
	            }
	            else{
	                command =  "Command=Wikimobile_GetArticle&ot=1&q=1";
	                // The one-argument URLEncoder.encode uses the platform default charset.
	                command += "&ti="+URLEncoder.encode(wikiApplication.getPageTitle());
	            }
	            command = AppUtils.encodeCommand(command);
	            webView.loadUrl(wikiApplication.apiUrlWithQuery+command);
            }
            
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
       // The WebView history and hardCodedData saved here are what onCreate reads back when
       // savedInstanceState is non-null.
       super.onSaveInstanceState(outState);
     // Save UI state changes to the savedInstanceState.
     // This bundle will be passed to onCreate if the process is
     // killed and restarted.
       webView.saveState(outState);
//Save any hard coded data passed to the activity

       outState.putString("hardCodedData", hardCodedData);
       
     }

	@Override
	public final int getAdPercent() {
		return AdBannerManager.articleAdPercent;
	}
}
