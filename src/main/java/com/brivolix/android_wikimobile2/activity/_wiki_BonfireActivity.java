/*
 * Abstract Activity base that ties each lifecycle step to shared application state, ads and
 * analytics. onCreate requests the window progress features, stores the display size, and creates
 * the ad banner manager and, when facebookAppId is set, the shared facebookManager. onResume
 * applies the subclass title, refreshes the banner and ads as the subclass's flags allow, records
 * usage, and hides the spinner once no HTTP request is pending. onStart and onStop open and close
 * the analytics session.
 */
package com.brivolix.android_wikimobile2.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Display;
import android.view.Menu;
import android.view.View;
import android.view.Window;

import com.brivolix.android_wikimobile2.DrawableResources;
import com.brivolix.android_wikimobile2.LayoutResources;
import com.brivolix.android_wikimobile2.StringResources;
import com.brivolix.android_wikimobile2.wikiApplication;
import com.brivolix.android_wikimobile2.ads.AdBannerManager;
import com.brivolix.android_wikimobile2.facebook.FacebookManager;
import com.brivolix.android_wikimobile2.http.HttpRequestThread;
import com.flurry.android.FlurryAgent;

public abstract class _wiki_BonfireActivity extends Activity
{
	public AdBannerManager activityHelper;
		
	private boolean menuItemFound = false;
	
	abstract String getTitleText();
		
	abstract boolean shouldRefresh();
		
	abstract View[] getActionViews();
	
	@Override
	protected void onActivityResult(final int requestCode,
			final int resultCode, final Intent data) 
	{
		super.onActivityResult(requestCode, resultCode, data);
		
		// Null when no result intent came back. The code 0 path reads it, so an OK result there
		// must carry an "Entry" extra.
		Bundle b = data != null?data.getExtras():null;
		
		switch(requestCode)
		{
		// Code 0 returns a chosen entry. It becomes the page title, and onResume is rerun directly
		// to refresh the title and banner.
		case 0:
		{
			if (resultCode == RESULT_OK) 
			{
              String page = b.getString("Entry");
              
              wikiApplication.setPageTitle(this, page);
              
              this.onResume();
			}
			
			break;
		}
		
		// Code 2 clears the cached ads list and resets the app before reopening the main menu,
		// whatever the result code.
		case 2:
		{
			wikiApplication.adsList = null;
			
			wikiApplication.resetApp(this);
			
			wikiApplication.openMainMenu(this);
			
			break;
		}
			
		// facebookManager exists only if some onCreate ran while facebookAppId was set.
		case 5:
		{
			wikiApplication.facebookManager.onActivityResult(requestCode, resultCode, data);
			break;
		}
		}
    }
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{ 
        super.onCreate(savedInstanceState); 
        
        // requestWindowFeature only works before content is set, so a subclass must call
        // super.onCreate before setContentView.
        requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS); 
        requestWindowFeature(Window.FEATURE_PROGRESS);
        
        Display display = getWindowManager().getDefaultDisplay(); 

        // Screen width and height are stored in these shared fields for use elsewhere.
        wikiApplication.screenWidth = display.getWidth();
        wikiApplication.screenHeight = display.getHeight(); 
                
        activityHelper = new AdBannerManager(this);
        
        // One manager is shared across screens: the first screen creates it and later screens only
        // rebind it to themselves.
        if(wikiApplication.facebookAppId != null) {
	        if(wikiApplication.facebookManager == null) {
	        	wikiApplication.facebookManager = new FacebookManager(this);
	        }
	        else {
	        	wikiApplication.facebookManager.setActivity(this);
	        }
        }
    }
	
	@Override
	protected Dialog onCreateDialog(int id)
	{	    
	    return wikiApplication.createAlertDialog(this);
	}
		
	@Override
	protected void onDestroy() 
	{
		// Listeners and backgrounds are dropped so the destroyed activity's views no longer hold
		// their listeners or drawables.
		View[] actionViews = getActionViews();
		
		if(actionViews != null) 
		{
			for(View view : actionViews)
			{
				if(view != null) 
				{
					view.setBackgroundDrawable(null);
					view.setOnClickListener(null);
				}
			}
		}
				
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
        
	@Override
    protected void onResume()
    {
        super.onResume();
        
        if(getTitleText() != null) setTitle(getTitleText());
			
		if(shouldRefresh()) activityHelper.updateBanner(this, null);
                
        wikiApplication.analyticsTracker.trackPageView(getLocalClassName());
        
        wikiApplication app = (wikiApplication)getApplication();
        
        app.recordUsage(this);
        
        // The spinner stays visible while any HTTP request is still queued.
        if(HttpRequestThread.getRequests().size()==0) 
        {
        	// Hide the spinner once no requests are pending
        	setProgressBarIndeterminateVisibility(false);
		}
        
        // The same flag governs all three ad calls: session start, interstitial and rotation.
        if(shouldRefreshOnResume()) AdBannerManager.startAdSession(this);
        if(shouldRefreshOnResume()) AdBannerManager.showInterstitial(this);
        			
		if(shouldRefreshOnResume()) AdBannerManager.rotateAds();
    }   
    
	
	abstract boolean shouldRefreshOnResume();
	
	public abstract int getAdPercent();
	
	@Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
    }
        
	@Override
    public void onStart()
    {
        super.onStart();
    	
        FlurryAgent.olhce();
        FlurryAgent.onStartSession(this, wikiApplication.analyticsKey);
        FlurryAgent.iizvs();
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
		// The check latches: once the item has been seen, it stays known even though it is removed
		// just below, so later calls can still re-add it.
		if(!menuItemFound) menuItemFound = menu.findItem(LayoutResources.menuItemId) != null;
				
		menu.removeItem(LayoutResources.menuItemId);
		
		// Re-added last, after the items already present, and only while showOptionsMenuItem is
		// on; turning that flag off hides the item the next time the menu is prepared.
		if(wikiApplication.showOptionsMenuItem && menuItemFound) menu.add(0, LayoutResources.menuItemId, menu.size()+1, StringResources.menuItemTitle).setIcon(DrawableResources.menuIcon);
		
	    return true;
	}
}
