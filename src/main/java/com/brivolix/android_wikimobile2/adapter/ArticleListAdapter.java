/*
 * Turns a Vector of BookInfo records into list rows showing a cover thumbnail, title, detail text
 * and a viewed-on date. getView binds a recycled row, then picks the image from the item's state:
 * its decoded cover, an error image, a spinner while a scaled thumbnail is fetched, or a no-image
 * placeholder. onResponse matches each finished download back to its row by rowId, decodes the
 * bytes into cover or marks the row failed, and redraws. The scroll callbacks share the scrolling
 * flag with getView to throttle requests during scrolls, and on idle they reset failed visible
 * rows so they download again. The activity is held weakly and can be dropped with release and
 * restored with attach.
 */
package com.brivolix.android_wikimobile2.adapter;

import android.app.ListActivity;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivolix.android_wikimobile2.DrawableResources;
import com.brivolix.android_wikimobile2.LayoutResources;
import com.brivolix.android_wikimobile2.IntegerResources;
import com.brivolix.android_wikimobile2.StringResources;
import com.brivolix.android_wikimobile2.http.HttpRequestListener;
import com.brivolix.android_wikimobile2.http.HttpRequestThread;
import com.brivolix.android_wikimobile2.model.BookInfo;
import com.brivolix.android_wikimobile2.util.AppUtils;
import com.brivolix.android_wikimobile2.util.BitmapUtil;
import com.brivolix.android_wikimobile2.wikiApplication;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.Vector;

/**
 * List adapter for BookInfo rows that fetches scaled cover images and matches responses back to
 * rows by each row's rowId.
 */
public final class ArticleListAdapter extends BaseAdapter implements AbsListView.OnScrollListener, HttpRequestListener {
	
	/**
	 * Always 0, and getViewTypeCount reports 1, so every row shares one layout and any recycled
	 * row can be reused for any position.
	 */
	static private int viewType = 0;
	
	// list items
	
	public Vector items = new Vector();
	
	// cached list position
	
	public long anchorTime;
	public long anchorId;
	
	/**
	 * Filled by saveScrollPosition with the adapter position of the first visible row and that
	 * row's top in pixels, which is negative when the row is partly scrolled off; together they
	 * describe where the list was resting.
	 */
	public int firstVisiblePos;
	public int firstVisibleTop;
	
	// the inflater gives us views

	private LayoutInflater inflater;
	
	// weak reference to the activity (for creating the elements)

	private WeakReference activityRef;
	
	// flags...
	
	public boolean ready = false;
	/**
	 * True while the list is flung or dragged and false once it is idle; getView reads it to hold
	 * back most thumbnail requests during a scroll.
	 */
	private boolean scrolling = false;
	
	/**
	 * Holds the activity only through a WeakReference, so the adapter does not keep it alive; the
	 * inflater is created once here for getView.
	 */
	public ArticleListAdapter(ListActivity activity) {
		
		// keep a weak reference to the activity
		
		activityRef = new WeakReference(activity);
		
		// remember the inflater
		
		inflater = LayoutInflater.from(activity);
		
	}		

	public final int getCount() {
		
		return items == null ? 0 : items.size();
		
	}

	public final Object getItem(int index) {
	
		// An index at or past the end gives null instead of throwing; a negative index still
		// reaches Vector.get and throws.
		return (items == null || index >= items.size()) ? null : items.get(index);
		
	}

	public final long getItemId(int index) {
	
		// The rowId is both the stable row id and the request id, so it must be unique per
		// item.
		return items == null ? -98 : ((BookInfo)items.get(index)).rowId;
		
	}
	
	public final int getItemViewType(int position) {
		
		return viewType;
		
	}
	
	public final int getViewTypeCount() {
		
		return 1;
		
	}
	
	/**
	 * Returns the recycled or newly inflated row bound to items[index]; if items, the activity
	 * reference or the activity itself is gone, convertView comes back untouched and may be null.
	 */
	public final View getView(final int index, View convertView, ViewGroup parent) {
	
		ButtonRowHolder holder = null;
		
		if (items != null && activityRef != null) {
			
			ListActivity activity = (ListActivity)activityRef.get();
			
			if (activity != null) {
			
								
				System.currentTimeMillis();
												
				// create a convertView if one wasn't provided
				
				if ((convertView == null ? null : convertView.getTag()) == null || (convertView.getTag().getClass() != ButtonRowHolder.class)) {
					
					// Inflates with a null parent and caches the child views in a ButtonRowHolder
					// stored as the tag; the tag-class test above makes a view tagged by another
					// holder type get replaced rather than cast.
					convertView = inflater.inflate(IntegerResources.articleRowLayout, null);
					
					holder = new ButtonRowHolder();
					holder.imageView = (ImageView) convertView.findViewById(LayoutResources.thumbId);
					holder.actionButton = (Button) convertView.findViewById(LayoutResources.overflowId);
					holder.container  = (LinearLayout) convertView.findViewById(LayoutResources.containerId);
					holder.titleView = (TextView)convertView.findViewById(LayoutResources.titleId);
					holder.detailView = (TextView)convertView.findViewById(LayoutResources.detailId);
					holder.subtitleView = (TextView)convertView.findViewById(LayoutResources.subtitleId);
					
					convertView.setTag(holder);
					
				} else holder = (ButtonRowHolder)convertView.getTag();
				
				// A position past the end leaves the row showing whatever it held before.
				if (items.size() > index) {
					
					BookInfo link = (BookInfo)items.get(index);
					
					// On SDK 3 and lower the overflow button is removed from its parent, and the
					// title, image and container stop taking clicks and focus, so clicks fall
					// through to the list row.
					if (wikiApplication.sdkVersion <= 3) {
						
						ViewGroup parent2 = (ViewGroup)holder.actionButton.getParent();
						if (parent2 != null) parent2.removeView(holder.actionButton);
						
						holder.titleView.setClickable(false);
						holder.titleView.setFocusable(false);
						
						holder.imageView.setClickable(false);
						holder.imageView.setFocusable(false);
						
						holder.container.setClickable(false);
						holder.container.setFocusable(false);
						
					}
										
					// The row position is stored in the tags of the image, button and container so
					// any click on them can be mapped back to items.
					holder.imageView.setTag(index);
					
					Resources r = activity.getResources();
					// Stays null on SDK 3 and lower, where images are set on the ImageView
					// directly; each later use of layers checks sdkVersion >= 4 first.
					Drawable []layers = null;
					
					if (wikiApplication.sdkVersion >= 4) {
						
						// Premium users, and rows below adThreshold, get one layer; other rows get
						// a second layer holding the ad overlay, drawn above the image. With
						// adThreshold 5, rows 0 to 4 are plain and row 5 onward is overlaid.
						if (wikiApplication.isPremium() || index < wikiApplication.adThreshold) {
							layers = new Drawable[1];
						}
						else {
							layers = new Drawable[2];
							layers[1] = r.getDrawable(DrawableResources.adOverlay);
						}
						
					}
					
					if (link.cover != null) {
												
						if (wikiApplication.sdkVersion >= 4) {
														
							layers[0] = BitmapUtil.toDrawable(r, link.cover);
							
							if (!wikiApplication.isPremium() && index >= wikiApplication.adThreshold) {
								// Alpha 75 of 255 leaves the cover at about 29% opacity under the
								// ad overlay.
								layers[0].setAlpha(75);
							}
														
						} else {
							holder.imageView.setImageBitmap(link.cover);
						}
						
						
					} else {
						
						// A failed row shows the error image and sends no request; only an idle
						// scroll clears the flag for rows that are on screen.
						if (link.thumbnailFailed) {
							
							if (wikiApplication.sdkVersion >= 4) {
								layers[0] = r.getDrawable(DrawableResources.errorImage);
							} else {
								holder.imageView.setImageResource(DrawableResources.errorImage);
							}
							
						}
						else if (link.imageUrl.contains("http://") || link.imageUrl.contains("https://")) {
							
							// no image yet - request a scaled thumbnail asynchronously
							
							if (wikiApplication.sdkVersion >= 4) {
								// The spinner shows until onResponse sets cover or thumbnailFailed
								// and calls notifyDataSetChanged.
								layers[0] = r.getDrawable(DrawableResources.spinnerImage);
							} else {
								holder.imageView.setImageResource(DrawableResources.spinnerImage);
							}
							
							// while scrolling, only request about one time in ten
							
							boolean samplable = System.currentTimeMillis() % 10 == 0 ? true : false;
							
							// thumbnailRequested stops duplicate downloads for the same row until an idle
							// scroll clears it after a failure.
							if ((!scrolling || samplable) && !wikiApplication.debugNoImages && !link.thumbnailRequested) {
								
								// Set before fetch, so redraws while the request is pending skip
								// this row instead of starting a second download.
								link.thumbnailRequested = true;
								
								// The image URL is URL-encoded so its own ? and & characters stay
								// inside the imgurl parameter; the rowId passed last comes back
								// through getMaxAge in onResponse to find the row.
								HttpRequestThread.fetch(this, activity, wikiApplication.apiUrl,
																	"Command=ScaleImage&usecache=1&maxw=150&maxh=100&if=jpg&imgurl=" + AppUtils.urlEncode(link.imageUrl),
																	false, false, 30000, link.rowId);
								
							}
							
						} else {
							
							if (wikiApplication.sdkVersion >= 4) {
								layers[0] = r.getDrawable(DrawableResources.noImage);
							} else {
								holder.imageView.setImageResource(DrawableResources.noImage);
							}
							
						}
						
					}		
					
					// apply layer to view
					
					if (wikiApplication.sdkVersion >= 4) {
						
						// A new LayerDrawable is built on every bind, so a recycled row never
						// keeps the previous item's layers.
						LayerDrawable drawable = new LayerDrawable(layers);
						holder.imageView.setImageDrawable(drawable);
						
					}
					
					holder.actionButton.setTag(index);
					holder.container.setTag(index);
					
					holder.titleView.setText(link.title);
					String detailText = link.detail;
					
					holder.detailView.setText(detailText);
					
					// The date template's XX placeholder is replaced with viewedAt formatted as
					// full month name, day and four-digit year.
					String template = activity.getString(StringResources.dateTemplate);
					String dateString = AppUtils.formatDate(link.viewedAt, "MMMMM d, yyyy");

					template = template.replace("XX", dateString);
					
					holder.subtitleView.setText(template);
									
				}
			
			}
			
		}
		
		return convertView;
		
	}
	
	/**
	 * Drops the activity and inflater; after this getView stops at its activityRef check and
	 * returns convertView unchanged, so it never reaches the null inflater.
	 */
	public final void release() {
		
		activityRef = null;
		inflater = null;
		
	}
	
	/**
	 * Rebinds the adapter to an activity after release, rebuilding the inflater from it so new
	 * rows use its context.
	 */
	public final void attach(ListActivity activity) {
		
		activityRef = new WeakReference(activity);
		inflater = LayoutInflater.from(activity);
		
	}

	@Override
	public final void onResponse(HttpRequestThread requestThread) {
		
		// Finds the row by its rowId rather than its position, since the list may have
		// changed during the request.
		long reqId = requestThread.getMaxAge();
		
		// Stays null when the row has left items since the request began; the state switch then
		// changes nothing, but the list is still redrawn.
		BookInfo match = null;
		
		if (items != null) {
			Iterator iter = items.iterator();
			while(iter.hasNext()) {
				BookInfo item = (BookInfo)iter.next();
				if (item.rowId == reqId) {
					match = item;
					break;
				}
			}
		}
		
		int stateCode = requestThread.getRequestState();
		byte []imageData = requestThread.getResponseBytes();
		// A response with no stream is forced to code 2, so even a state of 4 is handled as a
		// failure.
		if (requestThread.getResponseStream() == null) stateCode = 2;
						
		switch (stateCode) {
			
			// Codes 1 to 3 count as failure, but a cover that is already set is kept and the row
			// is not marked failed.
			case 1:
			case 2:
			case 3:
				
				if (match != null) {
			
					// if we are currently busy (not already loaded) then set to failed
					
					if (match.cover == null) match.thumbnailFailed = true;
					
				}
				
				break;
			
			case 4:
					
				int contentLength = requestThread.getContentLength();
				
				if (match != null) {
					
					if (match.cover == null) {
						
						if (imageData != null) {

							// Only bodies from 5 to 80000 bytes are decoded; for example a
							// 120000-byte reply is dropped and the row is marked failed.
							if (contentLength <= 80000 && contentLength >= 5) {
								
								try {
									
							        // Catching Throwable also covers OutOfMemoryError from large
							        // bitmaps; either way the row ends up failed instead of
							        // crashing the list.
							        match.cover = BitmapFactory.decodeByteArray(imageData, 0, contentLength, wikiApplication.bitmapOptions);

								}
								catch (Throwable e) {
									
									match.cover = null;
									match.thumbnailFailed = true;
									
									Log.e("app", "Image " + reqId + " threw " + e);
									
								}
																        
								// decodeByteArray returns null for data it cannot decode, which is
								// treated as a failure too.
								if (match.cover == null) match.thumbnailFailed = true;
																												
							} else {
								
								match.cover = null;
								match.thumbnailFailed = true;
								
								Log.w("app", "YouTubeListAdapter.onHTTPRequestDone: Video " + match.title + " of size " + contentLength + " is odd. Ignoring.");
								
							}
							
						} else {
							
							match.cover = null;
							match.thumbnailFailed = true;
							
							Log.w("app", "YouTubeListAdapter.onHTTPRequestDone: Video " + match.title + " of size " + contentLength + " had null imageData.");
							
						}
						
					}
					else {
						
						// Returning here skips the notifyDataSetChanged at the end, since the
						// row's image has not changed.
						Log.e("app", "onHTTPRequestDone() for NewsArticleLink id " + reqId + ": mGalleryBitmap was not null! Ignoring data.");
						return;
						
					}
					
				}
				else Log.e("app", "onHTTPRequestDone() for NewsArticleLink id " + reqId + " was null!");
				
				break;
			
		}
		
		// Redraws so getView replaces the spinner with the new cover or the error image.
		if (items != null) notifyDataSetChanged();

	}
	
	@Override
	public final void onProgress(HttpRequestThread requestThread, int state) {
		
		// we don't need progress bar!
		
	}

	@Override
	public final void showMessage(String data) {
	
		// we don't use this either
		
	}

	@Override
	public final void onScroll(AbsListView view, int firstVisibleItem,
												 int visibleItemCount,
												 int totalItemCount) {

		// not used
		
	}

	/**
	 * Keeps scrolling in step with the list's state; only the idle state saves the position and
	 * resets failed rows.
	 */
	@Override
	public final void onScrollStateChanged(AbsListView view, int scrollState) {
		
		switch (scrollState) {
			
			case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
				
				// user is flinging the list to scroll it
				
				scrolling = true;				
				break;
				
			case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
				
				// user is dragging list to new location
							
				scrolling = true;
								
				break;
				
			case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
				
				// user has stopped scrolling the list (or it has stopped)
				
				scrolling = false;
				
				// Retries run only once scrolling stops, clearing thumbnailFailed and thumbnailRequested for
				// visible rows so getView requests them again.
				saveScrollPosition();
				
				// let failed visible items retry their image requests
				
				for(int i = view.getFirstVisiblePosition(), last = view.getLastVisiblePosition(); i <= last; i++) {
					// Skips positions the list reports past the end of items.
					if (i < items.size()) {
						BookInfo link  = (BookInfo)items.get(i);
						if (link != null && link.thumbnailFailed) {
							link.thumbnailFailed = false;
							link.thumbnailRequested = false;
						}
					}
				}
				
				// Rebinding the visible rows makes getView send requests again for the rows just
				// reset.
				notifyDataSetChanged();								
				break;
			
		}
				
	}
	
	/**
	 * Reads the first visible position and the top of child 0; with no children on screen the
	 * offset falls back to 0.
	 */
	public final void saveScrollPosition() {
		
		if (activityRef != null) {
			
			ListActivity activity = (ListActivity)activityRef.get();
			
			if (activity != null) {
				
				firstVisiblePos = activity.getListView().getFirstVisiblePosition();
				
				View v = activity.getListView().getChildAt(0);
				firstVisibleTop = (v == null) ? 0 : v.getTop();

			}
			
		}
		
	}

}
