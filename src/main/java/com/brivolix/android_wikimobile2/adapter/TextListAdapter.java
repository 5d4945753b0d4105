/*
 * Turns a Vector of title strings into list rows, reusing inflated views through an ItemHolder
 * stored in each row's tag. Each bound row carries its title string in the tag of the title view
 * and, on SDK 4 and later, of the action button, so click handlers can read the title without
 * knowing the position. Item ids are hashes of the titles. As scroll listener the adapter tracks
 * whether the list is moving and, once it stops, saves the first visible position and its pixel
 * offset. The activity is held weakly and can be dropped with release and restored with attach.
 */
package com.brivolix.android_wikimobile2.adapter;

import android.app.ListActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.brivolix.android_wikimobile2.LayoutResources;
import com.brivolix.android_wikimobile2.IntegerResources;
import com.brivolix.android_wikimobile2.wikiApplication;
import com.brivolix.android_wikimobile2.util.AppUtils;

import java.lang.ref.WeakReference;
import java.util.Vector;

public final class TextListAdapter extends BaseAdapter implements AbsListView.OnScrollListener {
		
	// weak reference to the activity (for creating the elements)
		
	private WeakReference activityRef;
	
	// the inflater gives us views
	
	private LayoutInflater inflater;
	
	// titles for links
	
	public Vector titles = new Vector();
	
	// cached list position
	
	public int firstVisible;
	/**
	 * Pixel top of the first visible row, negative when it is partly scrolled off; paired with
	 * firstVisible to describe the saved scroll position.
	 */
	public int firstOffset;

	// fields to keep track of loading content
	
	public boolean loaded = false;
	/**
	 * True during a fling or touch scroll, false once the list is idle.
	 */
	public boolean isScrolling = false;

	/**
	 * Always 0 with a single view type, so any recycled row fits any position.
	 */
	static private int itemViewType = 0;
	
	public TextListAdapter(ListActivity activity) {
		
		// keep a weak reference to the activity
				
		activityRef = new WeakReference(activity);
		
		// remember the inflater
		
		inflater = LayoutInflater.from(activity);
		
	}
	
	public final int getCount() {
		
		return titles == null ? 0 : titles.size();
		
	}

	public final Object getItem(int index) {
		
		return (titles == null || index >= titles.size()) ? null : titles.elementAt(index);
		
	}

	public final long getItemId(int index) {
		
		// The id is a hash of the title, so two equal titles get the same id; an index past the
		// end gives -98.
		return (titles == null || index >= titles.size()) ? -98 : AppUtils.hashString((String)titles.elementAt(index));
		
	}
	
	public final int getItemViewType(int position) {
		
		return itemViewType;
		
	}
	
	public final int getViewTypeCount() {
		
		return 1;
		
	}
	
	public final View getView(int index, View convertView, ViewGroup parent) {
	
		ItemHolder holder = null;
		
		if (titles != null) {
			
			// create a convertView if one wasn't provided
			
			if ((convertView == null ? null : convertView.getTag()) == null || (convertView.getTag().getClass() != ItemHolder.class)) {
				
				// Inflated with a null parent; a view whose tag is missing or of another class is
				// replaced rather than cast to ItemHolder.
				convertView = inflater.inflate(IntegerResources.listRowLayout, null);					
				
				// now we can set the tag and save our references
				
				holder = new ItemHolder();
				holder.title = (TextView)convertView.findViewById(LayoutResources.titleId);
				holder.actionButton = (Button) convertView.findViewById(LayoutResources.actionId);
				
				convertView.setTag(holder);
				
			} else holder = (ItemHolder)convertView.getTag();
				
			// fill in the row if the index is in range
			
			if (titles.size() > index) {
				
				// The title is shown exactly as stored, keeping its case, and reused as the tag
				// below.
				final String title = (String)titles.elementAt(index);
				
				// display title as typed -- case sensitive
				
				holder.title.setText(title);
				holder.title.setTag(title);
				
				// On SDK 3 and lower the action button is removed and the title stops taking
				// clicks and focus, so clicks fall through to the list row.
				if (wikiApplication.sdkVersion <= 3) {
					
					ViewGroup parentView = (ViewGroup)holder.actionButton.getParent();
					if (parentView != null) parentView.removeView(holder.actionButton);
					holder.title.setClickable(false);
					holder.title.setFocusable(false);
					
				} else {
					
					// The button's tag carries the title so its click handler knows which row it
					// belongs to.
					holder.actionButton.setTag(title);
					
				}
				
			}
			
		}
		
		return convertView;
		
	}
		
	/**
	 * Drops the activity and inflater; getView checks only titles, so a call after release that
	 * needs a new row would reach the null inflater.
	 */
	public final void release() {
		
		activityRef = null;
		inflater = null;
		
	}
	
	public final void attach(ListActivity activity) {
		
		activityRef = new WeakReference(activity);
		inflater = LayoutInflater.from(activity);
		
	}

	@Override
	public final void onScroll(AbsListView view, int firstVisibleItem,
												 int visibleItemCount,
												 int totalItemCount) {

		// not used
		
	}

	@Override
	public final void onScrollStateChanged(AbsListView view, int scrollState) {
		
		switch (scrollState) {
						
			case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
				
				isScrolling = true;
			
				break;
				
			case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
			
				isScrolling = true;
			
				break;
				
			case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:

				isScrolling = false;
				
				// The position is saved only once scrolling stops, so firstVisible and firstOffset
				// describe a resting list.
				saveScrollPosition();
		
										
				break;

		}
				
	}
	
	public final void saveScrollPosition() {
		
		if (activityRef != null) {
			
			ListActivity activity = (ListActivity)activityRef.get();
			
			if (activity != null) {
				
				firstVisible = activity.getListView().getFirstVisiblePosition();
				
				View v = activity.getListView().getChildAt(0);
				
				// With no child views on screen the offset falls back to 0.
				firstOffset = (v == null) ? 0 : v.getTop();

			}
			
		}
		
	}

}
