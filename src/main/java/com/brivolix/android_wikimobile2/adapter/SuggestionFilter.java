package com.brivolix.android_wikimobile2.adapter;

import android.widget.Filter;

import com.brivolix.android_wikimobile2.xml.OpenSearchHandler;
import com.brivolix.android_wikimobile2.locale.LanguageHelper;
import com.brivolix.android_wikimobile2.locale.LocaleHelper;
import com.brivolix.android_wikimobile2.model.SearchItem;
import com.brivolix.android_wikimobile2.wikiApplication;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Vector;

/**
 * Runs performFiltering off the UI thread and publishResults on it, so the new list is built in
 * the background and handed to the adapter on the UI thread.
 */
final class SuggestionFilter extends Filter {
	
	SuggestionFilter(SuggestionAdapter paAdapter) {
		adapter = paAdapter;
	}
	
	final SuggestionAdapter adapter;
	
	@Override
	protected final FilterResults performFiltering(CharSequence paConstraint) {
		FilterResults results = new FilterResults();
		
		// With search disabled or a null constraint, the results stay empty (count 0), which
		// invalidates the list.
		if (wikiApplication.searchEnabled) {
			if (paConstraint != null) {
				ArrayList items = adapter.mItems;
				try {
	
					String keyWords = paConstraint.toString().toLowerCase();
					
					// Call the web service to get our list of suggestions.
					OpenSearchHandler handler = new OpenSearchHandler(keyWords, wikiApplication.languageId);
					// Only a zero return replaces the list; any other code or an IOException
					// leaves the previous suggestions in place and still reports them.
					if (handler.fetch() == 0) {
						// Successful! Clean slate.
						items = new ArrayList();
						
						Vector suggestions = handler.getItems();
						for (SearchItem nextItem : (Vector<SearchItem>)suggestions) {
							// For language 10, convert titles when the locale check asks for it.
							if ((wikiApplication.languageId == 10) && LocaleHelper.isTraditionalChinese()) {
								items.add(LanguageHelper.translate(nextItem.title));
							}
							else {
								items.add(nextItem.title);
							}
						}
					}
					// Otherwise keep prior suggestions.
				}
				catch (IOException e) {
					// guess I couldn't get results. no real biggie.
				}
				
				// Results hold the new list, or the previous one when the fetch failed.
				results.values = items;
				results.count = items.size();
			}
		}
		
		return results;
	}
	
	@Override
	protected final void publishResults(CharSequence constraint, FilterResults results) {
		if (results != null && results.values != null) {
			adapter.mItems = (ArrayList)results.values;
		}
		// Zero results invalidate the adapter instead of just refreshing it.
		if (results != null && results.count > 0) {
			adapter.notifyDataSetChanged();
		}
		else {
			adapter.notifyDataSetInvalidated();
		}
	}
	
}
