/*
 * Abstract ListActivity base with the same progress, ad, analytics and shared-manager setup as the
 * Activity base, plus a fixed list layout. onCreate inflates that layout, wires up the banner, the
 * status text, the hidden refresh button and the empty view, and reads hardCodedData from saved
 * state or the launching intent. onSaveInstanceState writes that value back. onResume always
 * refreshes the banner and runs the ad session, interstitial and rotation, and the analytics
 * session lasts from onStart to onStop.
 */
package com.brivolix.android_wikimobile2.activity;

import android.app.Dialog;
import android.app.ListActivity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivolix.android_wikimobile2.DrawableResources;
import com.brivolix.android_wikimobile2.IntegerResources;
import com.brivolix.android_wikimobile2.LayoutResources;
import com.brivolix.android_wikimobile2.StringResources;
import com.brivolix.android_wikimobile2.wikiApplication;
import com.brivolix.android_wikimobile2.ads.AdBannerManager;
import com.brivolix.android_wikimobile2.facebook.FacebookManager;
import com.brivolix.android_wikimobile2.http.HttpRequestThread;
import com.flurry.android.FlurryAgent;

public abstract class _wiki_BonfireListActivity extends ListActivity implements View.OnClickListener
{
	private RelativeLayout bannerLayout;
	
	private Button refreshButton;

	protected TextView statusText;
	
	protected ListView listView;
	
	public AdBannerManager activityHelper;
	
	protected boolean triedFetching = false;
	protected boolean externalLinkOpened = false;
	
    protected TextView emptyView;
    
	/**
	 * Extra payload a screen can be launched with; null when neither the saved state nor the
	 * intent carries it.
	 */
	public String hardCodedData = null;
	
	private boolean menuItemFound = false;
	
	public abstract int getAdPercent();
	
	
	
	@Override
	protected void onActivityResult(final int requestCode,
			final int resultCode, final Intent data) 
	{
		super.onActivityResult(requestCode, resultCode, data);
		
		Bundle b = data != null?data.getExtras():null;
		
		switch(requestCode)
		{
		// Code 2 clears the cached ads and resets the app before reopening the main menu. Code 5
		// goes to the shared facebookManager, which exists only if facebookAppId was set during an
		// onCreate.
		case 2:
		{
			wikiApplication.adsList = null;
			
			wikiApplication.resetApp(this);
			
			wikiApplication.openMainMenu(this);
			
			break;
		}
			
		case 5:
		{
			wikiApplication.facebookManager.onActivityResult(requestCode, resultCode, data);
			break;
		}
		}
    }
	
	/**
	 * Does nothing here; refreshButton is wired to it and set invisible in onCreate.
	 */
	@Override
	public void onClick(View v)
	{
		
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{			
		super.onCreate(savedInstanceState);
		
		// Requested before setContentView below, as requestWindowFeature requires.
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		requestWindowFeature(Window.FEATURE_PROGRESS);
		
	    activityHelper = new AdBannerManager(this);
	    
	    if(wikiApplication.facebookAppId != null) 
	    {
	        if(wikiApplication.facebookManager == null) 
	        {
	        	wikiApplication.facebookManager = new FacebookManager(this);
	        }
	        else 
	        {
	        	wikiApplication.facebookManager.setActivity(this);
	        }
	    }
		
		// The layout must contain the banner, status text, refresh button and empty view ids, plus
		// the list view ListActivity expects. Without the refresh button, the calls on it below
		// and in onDestroy throw.
		setContentView(IntegerResources.listLayoutId); 
		
		bannerLayout = (RelativeLayout) findViewById(LayoutResources.bannerLayoutId);
		
		statusText = (TextView) findViewById(LayoutResources.statusTextId);
		
		refreshButton = (Button) findViewById(LayoutResources.refreshButtonId);
		
		listView = getListView();
		
		emptyView = (TextView)findViewById(LayoutResources.emptyViewId);
		
		refreshButton.setOnClickListener(this);
		
		refreshButton.setVisibility(View.INVISIBLE);
		
	    listView.setItemsCanFocus(true);
	    
	    // The ListView shows emptyView in place of the list whenever its adapter has no items.
	    listView.setEmptyView(emptyView);
						        
		
		listView.setVerticalScrollBarEnabled(true);
		
		// setScrollbarFadingEnabled first appeared in Eclair, so older devices keep their default
		// fading.
		if(wikiApplication.sdkVersion >= Build.VERSION_CODES.ECLAIR)
		{		
			listView.setScrollbarFadingEnabled(false);
		}
		
		// Saved state takes priority over the intent, so a recreated screen keeps the value
		// written by onSaveInstanceState even if the intent holds a different one.
		Bundle b = savedInstanceState;
		
		if(b==null) b = getIntent().getExtras();
		
        if(b!=null)
        {        	
        	hardCodedData = b.getString("hardCodedData");
    	}
        
        // Forces a collection when the debug memory switch is on; the flag gates this call only here.
        if(wikiApplication.debugMemory) Runtime.getRuntime().gc();		
	}
	
	@Override
	protected Dialog onCreateDialog(int id)
	{  
	    return wikiApplication.createAlertDialog(this);
	}
	
	@Override
	protected void onDestroy()
	{		
		// Clears the drawable and the listener, which is this activity, so the button keeps no
		// reference to it.
		refreshButton.setBackgroundDrawable(null);
		refreshButton.setOnClickListener(null);
						
		activityHelper.clearAds();
		
		Runtime.getRuntime().gc();
		
		super.onDestroy();
	}
	
	@Override
	protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
    }
	
	@Override
	protected void onPause()
    {
        super.onPause();
    }
    
	@Override
	protected void onPostCreate(Bundle savedInstanceState)
	{
		super.onPostCreate(savedInstanceState);
	}
	
	@Override
    protected void onPostResume()
    {
        super.onPostResume();
    }
    
	@Override
    protected void onRestart()
    {
        super.onRestart();
    }
    
	abstract String getTitleText();
	
	@Override
    protected void onResume()
    {
        super.onResume();
        
        if(getTitleText() != null) setTitle(getTitleText());
        
        // Unlike the Activity base, the banner and all three ad calls run on every resume with no
        // subclass flags, and this activity is passed as the second argument.
        activityHelper.updateBanner(null, this);
        
        wikiApplication.analyticsTracker.trackPageView(getLocalClassName());
        
        wikiApplication app = (wikiApplication)getApplication();
        
        app.recordUsage(this);
        
        if(HttpRequestThread.getRequests().size()==0) setProgressBarIndeterminateVisibility(false);		
           
        AdBannerManager.startAdSession(this);
        AdBannerManager.showInterstitial(this);
        			
		AdBannerManager.rotateAds();
    }
	    
	
	
	@Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        
        outState.putBoolean("TriedFetching", triedFetching);
        
    	// Written under the key onCreate reads, so hardCodedData survives recreation.
    	outState.putString("hardCodedData", hardCodedData);
    }
        
	
	@Override
    public void onStart()
    {
        super.onStart();
    	
        FlurryAgent.olhce();
        // Paired with onEndSession in onStop and keyed by the shared analyticsKey.
        FlurryAgent.onStartSession(this, wikiApplication.analyticsKey);
    }
	
	@Override
    protected void onStop()
    {
       FlurryAgent.onEndSession(this);
       
       super.onStop();
    }
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus)
	{
		super.onWindowFocusChanged(hasFocus);
	}
	
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) 
	{
		// Latched as in the Activity base: the item is removed just below, so a later findItem
		// would no longer see the subclass's copy.
		if(!menuItemFound) menuItemFound = menu.findItem(LayoutResources.menuItemId) != null;
				
		menu.removeItem(LayoutResources.menuItemId);
		
		// Re-added as the last item, and only while showOptionsMenuItem is set.
		if(wikiApplication.showOptionsMenuItem && menuItemFound) menu.add(0, LayoutResources.menuItemId, menu.size()+1, StringResources.menuItemTitle).setIcon(DrawableResources.menuIcon);
		
	    return true;
	}
}
