/*
 * Shows a list of recently viewed articles from the server and opens the tapped one in the article
 * tabs. The ArticleMiniAdapter is cached in wikiApplication.liveFeedAdapter. A resume reattaches
 * that adapter and fetches only when it holds no items; otherwise it shows what is already loaded.
 * onResponse parses the binary reply into the adapter and calls updateFeedStatus to refresh the
 * count or the empty state. A LiveFeedTickTask is posted on a Handler half a second after
 * creation.
 */
package com.brivolix.android_wikimobile2.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ListView;
import android.widget.Toast;

import com.brivolix.android_wikimobile2.ItemIdResources;
import com.brivolix.android_wikimobile2.MenuResources;
import com.brivolix.android_wikimobile2.StringResources;
import com.brivolix.android_wikimobile2.wikiApplication;
import com.brivolix.android_wikimobile2.adapter.ArticleMiniAdapter;
import com.brivolix.android_wikimobile2.ads.AdBannerManager;
import com.brivolix.android_wikimobile2.model.SearchItem;
import com.brivolix.android_wikimobile2.http.HttpRequestListener;
import com.brivolix.android_wikimobile2.http.HttpRequestThread;
import com.brivolix.android_wikimobile2.locale.LocaleHelper;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

/**
 * Recent-changes feed: fetches up to 100 recently viewed articles and keeps the adapter in the
 * application's liveFeedAdapter across visits.
 */
public class wiki_LiveFeed extends _wiki_BonfireListActivity 
implements OnClickListener, HttpRequestListener
{
	// Member variables used in this class
	
	Handler handler;
	/**
	 * Set in onDestroy after the adapter reference has been dropped.
	 */
	boolean destroyed = false;
	ArticleMiniAdapter adapter;
	/**
	 * Declared here but not read by any method in this class.
	 */
	int pendingCount = 0;
	/**
	 * Kept so that onResume can tell whether a fetch is already under way before starting another.
	 */
	HttpRequestThread request;
	
	/**
	 * With items present, shows the formatted count and redraws the list. With none, shows "no
	 * articles" only after a reply has actually been parsed. It clears the empty view only when no
	 * HTTP request is outstanding.
	 */
	final void updateFeedStatus()
	{
		if (adapter != null && adapter.items.size() > 0)
		{
			String s = getString(StringResources.recentArticleCount).replace("XX", LocaleHelper.numberFormat.format(adapter.items.size()));
			statusText.setText(s);
			adapter.notifyDataSetChanged();
		}
		else 
		{
			if (triedFetching)
				statusText.setText(StringResources.noArticlesFound);
			
			if (HttpRequestThread.getRequests().size() == 0)
				emptyView.setText("");
		}
	}
	
	@Override
	final String getTitleText() { return getString(StringResources.recentChangesTitle); }
	@Override
	public final int getAdPercent() { return AdBannerManager.liveFeedAdPercent; }
	
	// PROTECTED METHODS
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent extras) 
	{
		super.onActivityResult(requestCode, resultCode, extras);
		
		if (extras != null)
		{
			extras.getExtras();
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		handler = new Handler();
		LiveFeedTickTask ticker = new LiveFeedTickTask(this, this);
		
		// Removing any earlier posting of the ticker before posting it again keeps it from being
		// queued twice on this handler.
		handler.removeCallbacks(ticker);
		handler.postDelayed(ticker, 500L);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		super.onCreateOptionsMenu(menu);
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(MenuResources.liveFeedMenu, menu);
		return(true);
	}
	
	@Override
	protected void onDestroy()
	{
		if (adapter != null)
			adapter.detachActivity();
		
		adapter = null;
		destroyed = true;
		
		super.onDestroy();
	}
	
	@Override
	protected void onListItemClick(ListView listView, View view, int position, long id)
	{
		super.onListItemClick(listView, view, position, id);
		SearchItem item = (SearchItem)adapter.getItem(position);

		// Saves the scroll position so a later onResume can restore it through firstVisible and
		// topOffset.
		adapter.saveScrollPosition();
		
		if (item.title != null)
		{
			wikiApplication.setPageTitle(this, item.title);
			startActivity(new Intent(this, wiki_ArticleTabs.class));
		}
		else
			Log.e("app", "onListItemClick(): am.mRealTitle = null");
		
		wikiApplication.analyticsTracker.trackEvent("wiki_LiveFeed", "wiki_LiveFeed - Chose article", item.title, 0);
		wikiApplication.analyticsTracker.dispatch();
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) 
	{
		if (item.getItemId() == ItemIdResources.menuRefresh) // Refresh
		{
			// Emptying the items makes onResume take its fetch branch, so refresh reloads the feed
			// from the server.
			adapter.items.clear();
			onResume();
		}
		else 
			wikiApplication.handleMenuItem(this, item);
		
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
        
        // This activity is going resume -- if the set doesn't yet exist, create it and start loading this feed
		
		ArticleMiniAdapter cached = wikiApplication.liveFeedAdapter;
		if (cached == null)
		{
			adapter = new ArticleMiniAdapter(this, 1);
			listView.setAdapter(adapter);
			wikiApplication.liveFeedAdapter = adapter;
		}
		else
		{
			adapter = cached;
			listView.setAdapter(cached);
			cached.attachActivity(this);
		}
		
		listView.setOnScrollListener(adapter);
		
		if (adapter.items.size() == 0)
		{
			emptyView.setVisibility(View.VISIBLE);
			
			// A request whose state is still 0 is left running instead of being duplicated. The
			// max-age argument of 1 matches the getMaxAge()==1 check in onProgress.
			if (request == null || request.getRequestState() != 0)
				request = HttpRequestThread.fetch(this, this, wikiApplication.apiUrlWithQuery, "Command=Wiki2_GetRecentlyViewedArticleList&rt=0&rs=0&num=100", true, false, 45000, 1L);
			
			wikiApplication.analyticsTracker.dispatch();
		}
		else
		{
			// Show the already loaded items
			
			updateFeedStatus();

			// Set selection
			
			listView.setSelectionFromTop(adapter.firstVisible, adapter.topOffset);
		}
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus)
	{
		super.onWindowFocusChanged(hasFocus);
		
		// The adapter's paused flag is set to the window-focus value, as the name stands.
		if (adapter != null)
			adapter.paused = hasFocus;
	}
	
	// INTERFACE CALLBACKS
	
	@Override
	public final void onResponse(HttpRequestThread request) 
	{
		// The feed request has completed
		
		emptyView.setVisibility(View.INVISIBLE);
		
		DataInputStream istream = request.getResponseStream();
		int state = request.getRequestState();
				
		// A missing stream forces state 2, so only state 4 with a readable stream reaches the
		// parser.
		if (istream == null)
			state = 2;

		// Response type
		
		switch (state)
		{
			case 4:
			{
				if (adapter != null)
				{
					try
					{
						// Start reading items
						
						byte status = istream.readByte();
						
						switch (status)
						{							
							// The reply is read as: a status byte, then for 0 an int count, that
							// many SearchItem records and a long word count. For 9 a server
							// message is read instead.
							case 0: // Finished
							{
								triedFetching = true;
								
								// Number of articles
								
								adapter.extraItems = new Vector<SearchItem>();
								adapter.items.clear();
								int articles = istream.readInt();
								
								// Go through all articles and add them to the adapter
								
								for (int i = 0; i < articles; i++)
								{
									SearchItem s = new SearchItem();
									s.readFrom(istream);
									
									// With articles=3, the first two records (i=0,1) fill
									// extraItems and the third goes to items. With articles=1, the
									// check 0<0 fails and the only record goes to items. With
									// articles=0 both stay empty and updateFeedStatus shows "no
									// articles".
									if (adapter.extraItems.size() < articles - 1) // All but the last article go to extraItems, the last one to items
										adapter.extraItems.add(s);
									else 
										adapter.items.add(s);
								}
								
								// A long word count follows the article records; lastUpdate is
								// this device's time when the reply was parsed.
								adapter.wordCount = istream.readLong();
								adapter.lastUpdate = System.currentTimeMillis();
								 
								// Update feed status and adapter to reflect changes
								
								updateFeedStatus();
							}
							break;
							
							case 9:
								((wikiApplication)getApplication()).showServerMessage(istream);
								break;
								
							default:
								Toast.makeText(this, "Failed with status=" + status, Toast.LENGTH_LONG).show();								
								break;
						}
					}
					catch (IOException e)
					{
						// A stream that ends early leaves whatever records were already read in
						// the adapter, without the count update.
						Toast.makeText(this, e.toString(), Toast.LENGTH_LONG).show();
					}
				}
			}
			break;
		}
	}
	
	@Override
	public final void onProgress(HttpRequestThread request, int progress)
	{
		// Only the feed request, which has max age 1, drives the window progress bar. Multiplying
		// by 100 maps 0–100 onto the window's 0–10000 range, so 50 becomes 5000.
		if (request.getMaxAge() == 1)
			setProgress(progress * 100);
	}

	@Override
	public final void showMessage(String text) 
	{
		// Lets the HTTP layer put its messages in the status line under the list.
		statusText.setText(text);
	}
}
