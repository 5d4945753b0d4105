package com.brivolix.android_wikimobile2.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;

import java.util.ArrayList;

/*
 * Supplies search suggestions as the user types.
 */
public final class SuggestionAdapter extends ArrayAdapter implements Filterable {

	public SuggestionAdapter(Context context, int paRowLayoutId) {
		super(context, paRowLayoutId);
	}

	/**
	 * Backing list, replaced by SuggestionFilter on the UI thread with each new result; the
	 * adapter's own ArrayAdapter storage is not used.
	 */
	ArrayList mItems = new ArrayList();
	
	@Override
	public final int getCount() {
		return mItems.size();
	}
		
	@Override
	public final Object getItem(int index) {
		// An index past the end yields an empty string rather than throwing.
		return (index < mItems.size()) ? mItems.get(index) : "";
	}
	
	@Override
	public final Filter getFilter() {
		// A new filter is made on each call; every instance writes into the same mItems.
		return new SuggestionFilter(this);
	}
	
}
