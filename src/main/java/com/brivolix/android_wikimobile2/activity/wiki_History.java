/*
 * Lists the saved history titles and opens the chosen one in the article tabs. Each resume reuses
 * the app-wide TextListAdapter kept in wikiApplication.historyAdapter, or creates it the first
 * time. It then refills the adapter's titles from History.getAllHistory, updates the count and
 * restores the scroll position that openArticle saved. Removing a title deletes it from History
 * and calls onResume again to rebuild the list. Clearing the whole history goes through a
 * confirmation dialog.
 */
package com.brivolix.android_wikimobile2.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.brivolix.android_wikimobile2.ItemIdResources;
import com.brivolix.android_wikimobile2.MenuResources;
import com.brivolix.android_wikimobile2.StringResources;
import com.brivolix.android_wikimobile2.wikiApplication;
import com.brivolix.android_wikimobile2.adapter.TextListAdapter;
import com.brivolix.android_wikimobile2.ads.AdBannerManager;
import com.brivolix.android_wikimobile2.storage.History;
import com.brivolix.android_wikimobile2.locale.LocaleHelper;

import java.util.Vector;

/**
 * History list: shows saved article titles through one TextListAdapter shared app-wide in
 * historyAdapter.
 */
public class wiki_History extends _wiki_BonfireListActivity 
{
	// Member variables used in this class

	TextListAdapter adapter;
	
	/**
	 * Shared by list-row clicks and titleClickHandler. The scroll position is saved before
	 * leaving, so onResume can return the list to adapter.firstVisible and firstOffset.
	 */
	private void openArticle(String url) // Opens selected item
	{
		adapter.saveScrollPosition();							
		
		if (url != null)
		{
			// Sets the app-wide page title before wiki_ArticleTabs is started.
			wikiApplication.setPageTitle(this, url);
			startActivity(new Intent(this, wiki_ArticleTabs.class));
		}
		else
			Log.e("app", "titleClickHandler(): am.mRealTitle = null");
		
		wikiApplication.analyticsTracker.trackEvent("wiki_History", "wiki_History - Chose article", url, 0);
		wikiApplication.analyticsTracker.dispatch();
	}
	
	@Override
	final String getTitleText() { return getString(StringResources.historyTitle); }
	@Override
	public final int getAdPercent() { return AdBannerManager.historyAdPercent; }
	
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
	public boolean onCreateOptionsMenu(Menu menu)
	{
		super.onCreateOptionsMenu(menu);
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(MenuResources.historyMenu, menu);
		return(true);
	}
	
	@Override
	protected void onDestroy()
	{
		// Only the adapter's link to this activity is released here. The adapter object stays in
		// wikiApplication.historyAdapter, and a later onResume reattaches it.
		if (adapter != null)
			adapter.release();
		
		super.onDestroy();
	}
	
	@Override
	protected void onListItemClick(ListView listView, View view, int position, long id) 
	{
		super.onListItemClick(listView, view, position, id);
		
		openArticle((String)adapter.getItem(position));
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		if (item.getItemId() == ItemIdResources.menuClearHistory) // Clear history
		{
			// Ask for confirmation before clearing the history
			
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			
			// Not cancelable, so the dialog closes only through its Yes or No button.
			builder.setMessage(StringResources.clearHistoryConfirm)
			       .setCancelable(false)
			       .setPositiveButton(StringResources.dialogYes, new HistoryClearListener(this))
			       .setNegativeButton(StringResources.dialogNo, new HistoryCancelListener(this));
			
			AlertDialog alert = builder.create();
			alert.show();
		}
		else
			wikiApplication.handleMenuItem(this, item);
		
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	protected void onResume() // Loads adapter
	{
		super.onResume();
		
		// The cached adapter keeps its scroll fields across visits, which is what makes restoring
		// the position possible.
		TextListAdapter cached = wikiApplication.historyAdapter;
		if (cached == null)
		{
			// If this is the first time, creates a new adapter
			
			adapter = new TextListAdapter(this);
			listView.setAdapter(adapter);
			wikiApplication.historyAdapter = adapter;
		}
		else
		{
			// Gets adapter from the application
			
			adapter = cached;
			listView.setAdapter(cached);
			// The cached adapter was made by an earlier instance, so it is attached to this one.
			cached.attach(this);
		}
		
		listView.setOnScrollListener(adapter);
		
		// Titles are reloaded from storage on every resume, so new visits and deletions show up. A
		// null history leaves the list empty and the count at 0.
		adapter.titles.clear();
		Vector<String> history = History.getAllHistory();
		
		if (history != null)
			adapter.titles.addAll(history); // Adds history to adapter's titles
		
		// The "XX" in the string is replaced with the locale-formatted count; 3 titles put "3" in
		// its place.
		String status = getString(StringResources.articleCount).replace("XX", LocaleHelper.numberFormat.format(adapter.titles.size()));
		statusText.setText(status);
		// After the refresh, the saved scroll position is restored only when there is at least one
		// title.
		adapter.notifyDataSetChanged();
		
		// Try to restore the previous scroll position
		
		if (adapter.titles != null && adapter.titles.size() > 0)
			listView.setSelectionFromTop(adapter.firstVisible, adapter.firstOffset);
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus)
	{
		super.onWindowFocusChanged(hasFocus);
		
		// The adapter's loaded flag follows window focus, so it is false while a dialog or another
		// window has focus.
		if (adapter != null)
			adapter.loaded = hasFocus;
	}
	
	public void removeButtonClickHandler(View v)
	{
		// Each remove button carries its row's title as its view tag.
		String title = (String)v.getTag();
		
		if (History.deleteFromHistory(title)) // Loads adapter without deleted item, if item is found and removed
		{
			wikiApplication.analyticsTracker.trackEvent("wiki_History", "wiki_History - Removed article", title, 0);
			wikiApplication.analyticsTracker.dispatch();
			// Calling onResume directly reloads the titles without the deleted one and updates the
			// count.
			onResume();
		}
		else
			Toast.makeText(this, "Could not delete '" + title + "' from history", Toast.LENGTH_SHORT).show();
	}
	
	public void titleClickHandler(View v)
	{
		openArticle((String)v.getTag());
	}
}
