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
import android.widget.AbsListView.OnScrollListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivolix.android_wikimobile2.R;
import com.brivolix.android_wikimobile2.wikiApplication;
import com.brivolix.android_wikimobile2.model.Placeholder;
import com.brivolix.android_wikimobile2.locale.LocaleHelper;
import com.brivolix.android_wikimobile2.http.HttpRequestListener;
import com.brivolix.android_wikimobile2.http.HttpRequestThread;
import com.brivolix.android_wikimobile2.util.AppUtils;
import com.brivolix.android_wikimobile2.util.BitmapUtil;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.Vector;

/**
 * List adapter for video rows that also loads thumbnails over HTTP and tracks scroll state to
 * throttle those requests.
 */
public final class VideoListAdapter extends BaseAdapter implements OnScrollListener, HttpRequestListener
{
	/**
	 * Holds Placeholder entries; a row's position is its index here, and rowId is what matches
	 * an HTTP reply back to its entry.
	 */
	public Vector videos = new Vector();
	
	private static int viewTypeCount = 1;
	private static int itemViewType = 0;
	private LayoutInflater	inflater; 
	private boolean scrolling = false;
	/**
	 * Held weakly so the adapter does not keep a finished activity alive; getView returns the
	 * recycled view unchanged once it is gone.
	 */
	private WeakReference activityRef;
	public long firstLoadTime;
	public long lastLoadTime;
	public int firstVisiblePosition;
	public int firstVisibleOffset;
	public boolean refreshPending = false;
	
	public VideoListAdapter(ListActivity activity)
	{
		super();
		
		activityRef = new WeakReference(activity);
		inflater = LayoutInflater.from(activity);
	}

	// Returns the number of items in the data
    @Override
    public final int getCount()
    {
    	if(videos == null)
    		return 0;
    	else
	        return videos.size();
    }

    // Required function, should return the actual object of the element at position
    @Override
    public final Object getItem(int position)
    {
    	if(videos != null && position < videos.size())
    		return videos.get(position);
    	else 
    		return null;
    }

    // Required function, should return the actual id of the element
    @Override
    public final long getItemId(int position)
    {
    	// Uses rowId as the row id, the same value passed as the request key in getView and
    	// compared in onResponse.
    	if(videos != null)
    		return ((Placeholder)videos.get(position)).rowId;
    	else
    		return -98;
    }
 
   
    @Override
    public final int getItemViewType(int position)
    {
    	return itemViewType;
    }

    
	@Override
	public final int getViewTypeCount()
	{
		return viewTypeCount;
	}

    
    // Builds the row view for the video at the given position
    @Override
    public final View getView(int which, View convertView, ViewGroup parent)
    {
    	if(videos != null && activityRef != null)
    	{
	        ListActivity activity = (ListActivity)activityRef.get();
	        if(activity == null)
	        {
	        	return convertView;
	        }
    		
	        System.currentTimeMillis();
	        ViewHolder	viewHolder = null;


	        Object o;
	        if(convertView == null)
	        	o = null;
	        else
	        {
	        	o = convertView.getTag();
	        }
	        
	        // Inflates a fresh row when there is no recycled view or its tag is not a ViewHolder.
	        if(o == null || o.getClass() != ViewHolder.class)
	        {
	            convertView = inflater.inflate(R.layout.videoItem, null);
				
	            // Create the view holder for the view tag so the child views are looked up only once
	            viewHolder = new ViewHolder();

	            viewHolder.thumbnailView = (ImageView) convertView.findViewById(R.id.thumbnailView);
	            viewHolder.actionButton = (Button) convertView.findViewById(R.id.actionButton);
	            viewHolder.container = (LinearLayout) convertView.findViewById(R.id.container);
	            viewHolder.titleView = (TextView) convertView.findViewById(R.id.titleView);
	            viewHolder.subtitleView = (TextView) convertView.findViewById(R.id.subtitleView);
				viewHolder.lengthView = (TextView) convertView.findViewById(R.id.lengthView);
				viewHolder.viewCountView = (TextView) convertView.findViewById(R.id.viewCountView);
				viewHolder.percentView = (TextView) convertView.findViewById(R.id.percentView);
				viewHolder.dateView = (TextView) convertView.findViewById(R.id.dateView);
				
	            convertView.setTag(viewHolder);

	        }
	        else
	        {
	        	viewHolder = (ViewHolder) convertView.getTag();
	        }

			if(videos.size() > which)
			{
				Placeholder live = (Placeholder)videos.get(which); 
		        // On SDK 3 and below the button is detached and the other views made non-clickable
		        // and non-focusable, so the row itself takes selection.
		        if(wikiApplication.sdkVersion <= 3)
		        {
		        	// On older SDKs the action button is removed from the row
		        	ViewGroup par = (ViewGroup)viewHolder.actionButton.getParent();
		        	if(par != null)
		        		par.removeView(viewHolder.actionButton);

		        	// The title, thumbnail and container neither take clicks nor focus
		        	viewHolder.titleView.setClickable(false);
		        	viewHolder.titleView.setFocusable(false);
		        	viewHolder.thumbnailView.setClickable(false);
		        	viewHolder.thumbnailView.setFocusable(false);
		        	viewHolder.container.setClickable(false);
		        	viewHolder.container.setFocusable(false);
		        }

				// The position is stored on the clickable child views so a click handler can find
				// its row.
				viewHolder.actionButton.setTag(which);
				viewHolder.container.setTag(which);
	            viewHolder.thumbnailView.setTag(which);
	            
	            // If the image has been loaded, set it, otherwise show a placeholder
				Resources r = activity.getResources();
				Drawable[] drawable2 = null;
				// On SDK 4 and above the thumbnail is a LayerDrawable; slot 1 holds the lock
				// overlay for non-premium users at or past adThreshold, so the array must be
				// filled before the LayerDrawable is built below.
				if(wikiApplication.sdkVersion >= 4)
				{
					if(wikiApplication.isPremium() == false && which >= wikiApplication.adThreshold)
					{
						drawable2 = new Drawable[2];
						drawable2[1] = r.getDrawable(R.drawable.lockOverlay);
					}
					else
					{
						drawable2 = new Drawable[1];
					}
				}
	            if(live.thumbnail != null)
	            {
					if(wikiApplication.sdkVersion >= 4)
					{
						drawable2[0] = BitmapUtil.toDrawable(r, live.thumbnail);
						if(wikiApplication.isPremium() == false && which >= wikiApplication.adThreshold)
						{
							// Dims the thumbnail under the lock overlay; 75 is out of 255.
							drawable2[0].setAlpha(75);
						}
					}
					else
					{
						viewHolder.thumbnailView.setImageBitmap(live.thumbnail);
					}
	            }
	            else if(live.thumbnailFailed == true)
	            {
					if(wikiApplication.sdkVersion >= 4)
					{
						drawable2[0] = r.getDrawable(R.drawable.noImage);
					}
					else
					{
	            		viewHolder.thumbnailView.setImageResource(R.drawable.noImage);
					}
	            }
	            // A thumbnail url is known: show the loading image and request the thumbnail
	            else if(live.imageUrl.contains("http://") || live.imageUrl.contains("https://"))
	            {
					if(wikiApplication.sdkVersion >= 4)
					{
						drawable2[0] = r.getDrawable(R.drawable.loading);
					}
					else
					{
	            		viewHolder.thumbnailView.setImageResource(R.drawable.loading);
					}

					// Don't request while scrolling (except now and then), when loading is disabled or when already requested
	            	boolean forcedUpdate = (System.currentTimeMillis() % 10) == 0;
		            if( (!scrolling || forcedUpdate) && !wikiApplication.debugNoImages && live.thumbnailRequested == false )
			        {
						// Set before the fetch so later getView calls for this row do not issue
						// duplicate requests until it is cleared on idle.
						live.thumbnailRequested = true;
			        	HttpRequestThread.fetch(this, activity, live.imageUrl, "", false, true, 30000, live.rowId);
			        }
	            }
	            else
	            {
					if(wikiApplication.sdkVersion >= 4)
					{
						drawable2[0] = r.getDrawable(R.drawable.placeholder);
					}
					else
					{
	            		viewHolder.thumbnailView.setImageResource(R.drawable.placeholder);
					}
	            }
				if(wikiApplication.sdkVersion >= 4)
				{
					LayerDrawable drawable = new LayerDrawable(drawable2);
					viewHolder.thumbnailView.setImageDrawable(drawable);
				}
	            
				viewHolder.titleView.setText(live.title);
				String s = live.subtitle;
				viewHolder.subtitleView.setText(s);
	            
				// Example: 45 seconds fills the secondsFormat string with "45".
				if(live.count < 60)	// Less than one minute, format it in seconds
				{
					viewHolder.lengthView.setText(activity.getString(R.string.secondsFormat).replace("XX", Integer.toString(live.count)));
				}
				else
				{
					// First convert seconds to hours:minutes:seconds, which should be in format hours:minutes:seconds [i.e 01:30:45]
					// This is done by initially calculating total_seconds / 3600 where anything above 0 gets formatted as 2 digits
					int hours = live.count / 3600;
					String duration = "";
					if(hours > 0)
					{
						duration = duration + (hours < 10 ? "0" : "");
						duration = duration + hours + ":";
					}
					// The minutes is much the same, but we take the following: (total seconds - (hours*3600))/60
					int minutes = (live.count - (hours * 3600)) / 60;
					// Minutes are kept when hours exist, so 3605 seconds gives 01:00:05.
					if(minutes > 0 || hours > 0)
					{
						duration = duration + (minutes < 10 ? "0" : "");
						duration = duration + minutes + ":";
					}
					// And seconds is then taken as total_seconds % 60
					int seconds = live.count % 60;
					duration = duration + (seconds < 10 ? "0" : "");
					duration = duration + seconds;
					viewHolder.lengthView.setText(duration);
				}
				
				viewHolder.viewCountView.setText(activity.getString(R.string.viewCountFormat).replace("XX", LocaleHelper.numberFormat.format(live.viewCount)));

				if(live.rating > 0)
					viewHolder.percentView.setText(activity.getString(R.string.ratingFormat).replace("XX", LocaleHelper.decimalFormat.format(live.rating)));
				else
					viewHolder.percentView.setText("");

				viewHolder.dateView.setText(activity.getString(R.string.dateFormat).replace("XX", AppUtils.formatDate(live.publishedAt, "MMMMM d, yyyy")));
			}
    	}
        return convertView;
    }
    
    /**
     * Drops the activity and inflater; getView then returns the given view untouched until
     * setActivity is called.
     */
    public final void release()
    {
    	activityRef = null;
    	inflater = null;
    }
    
	public final void setActivity(ListActivity activity)
	{
		activityRef = new WeakReference(activity);
		inflater = LayoutInflater.from(activity);
	}
	
	@Override
	public final void onResponse(HttpRequestThread t)
	{
		// The request's max-age value carries the rowId key that was passed to fetch, so it
		// finds the matching Placeholder.
		long expiresAt = t.getMaxAge();
		Placeholder live = null;
		if(videos != null)
		{
			Iterator it = videos.iterator();
			while(it.hasNext())
			{
				Placeholder check = (Placeholder)it.next();
				if(check.rowId == expiresAt)
				{
					live = check;
					break;
				}
			}
		}

		// A missing response stream is handled like state 2
		int state = t.getRequestState();
		byte[] imageData = t.getResponseBytes();
		// A missing response stream is forced into the failure branch, whatever the reported
		// state.
		int length = (t.getResponseStream() == null) ? 2 : state;
		switch(length)
		{
		    case 1:
		    case 2:
		    case 3:
		    {
		    	// States 1 to 3 mark the row as failed only if it has no image yet, so an earlier
		    	// good thumbnail is kept.
		    	if(live != null && live.thumbnail == null)
		    	{
					live.thumbnailFailed = true;
		    	}
				break;
		    }
			// State 4 decodes the body; the content length, not the array size, limits how many
			// bytes are decoded.
			case 4:
			{
				length = t.getContentLength();
				if(live != null)
				{
					// A row that already has an image keeps it and the new data is dropped; this
					// also skips notifyDataSetChanged.
					if(live.thumbnail != null)
					{
						Log.e("app", "onHTTPRequestDone() for YouTubeVideo id "+expiresAt+": mGalleryBitmap was not null! Ignoring data.");
						return;
					}

					if(imageData == null)
					{
						live.thumbnail = null;
						live.thumbnailFailed = true;
						Log.w("app", "YouTubeListAdapter.onHTTPRequestDone: Video "+live.title+" of size "+length+" had null imageData.");
						break;
					}
					// Bodies over 80000 or under 5 bytes are not decoded and the row shows
					// noImage.
					if(length > 80000 || length < 5)
					{
						// Reject implausible image sizes
						live.thumbnail = null;
						live.thumbnailFailed = true;
						Log.w("app", "YouTubeListAdapter.onHTTPRequestDone: Video "+live.title+" of size "+length+" is odd. Ignoring.");
					}
					else
					{
						try
						{
							live.thumbnail = BitmapFactory.decodeByteArray(imageData, 0, length, wikiApplication.bitmapOptions);
						}
				        catch(Throwable t2)
				        {
				        	live.thumbnail = null;
				        	live.thumbnailFailed = true;
				        	Log.e("app", "Image "+expiresAt+" threw "+t2);
				        }
	
						// decodeByteArray returns null for data it cannot decode, which is also
						// treated as a failure.
						if(live.thumbnail == null)
							live.thumbnailFailed = true;
					}
				}
				else
				{
					Log.e("app", "onHTTPRequestDone() for YouTubeVideo id "+expiresAt+" was null!");
				}
			}
			
			break;
		}

		if(videos != null)
			notifyDataSetChanged();
	}
	

	@Override
	public final void onProgress(HttpRequestThread t, int progress)
	{
	}
	
	@Override
	public final void showMessage(String message)
	{
	}
	
	


	@Override
	public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
	{
	}


	@Override
	public final void onScrollStateChanged(AbsListView view, int scrollState)
	{
        switch (scrollState)
        {
        case OnScrollListener.SCROLL_STATE_IDLE:
        {
            scrolling = false;
            // Saves the list position when a scroll stops, so it can be restored later.
            updateScrollPosition();

            // Reset failed thumbnails in the visible range so they are requested again
            int listTop = view.getFirstVisiblePosition();
            int listBot = view.getLastVisiblePosition();
            for(int i=listTop; i<=listBot; i++)
            {
				if(i < videos.size())
				{
	            	Placeholder live = (Placeholder)videos.get(i);

	            	// Clears both flags on failed rows now on screen, so the notifyDataSetChanged
	            	// below makes getView request them again.
	            	if(live != null && live.thumbnailFailed == true)
	            	{
	            		live.thumbnailFailed = false;
	            		live.thumbnailRequested = false;
	            	}
				}
            }

	    	notifyDataSetChanged();
            
            break;
	           
         }
         // Touch scrolls and flings both hold back thumbnail requests in getView.
         case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
         case OnScrollListener.SCROLL_STATE_FLING:
         {
             scrolling = true;
             break;
         }
        }
	}

	
	public final void updateScrollPosition()
	{
		if(activityRef != null)
		{
			ListActivity activity = (ListActivity)activityRef.get();
			if(activity != null)
			{
				firstVisiblePosition = activity.getListView().getFirstVisiblePosition();
				View v = activity.getListView().getChildAt(0);
				// The top offset of the first child, or 0 with no children, lets the exact pixel
				// position be restored.
				firstVisibleOffset = (v == null) ? 0 : v.getTop(); 
			}
		}
	}
}
