/*
 * Feeds a vector of Bookmark entries to a ListView. Non-premium users see at most adThreshold
 * entries plus one "More" row. getView reuses rows through holder tags and starts avatar downloads
 * on HttpRequestThread, which it throttles while the list scrolls. onResponse finds the entry by
 * the id carried with the request, decodes the image or marks a failure, and then refreshes the
 * list. onScrollStateChanged tracks scrolling, saves the scroll position when the list stops, and
 * re-arms failed avatars that are on screen. The activity is held weakly; detach and attach clear
 * and restore it, and getView returns convertView untouched while detached.
 */
package com.brivolix.android_wikimobile2.adapter;

import android.app.ListActivity;
import android.graphics.BitmapFactory;
import android.text.Spannable;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivolix.android_wikimobile2.DrawableResources;
import com.brivolix.android_wikimobile2.IntegerResources;
import com.brivolix.android_wikimobile2.LayoutResources;
import com.brivolix.android_wikimobile2.StringResources;
import com.brivolix.android_wikimobile2.activity.wiki_TwitterTweets;
import com.brivolix.android_wikimobile2.billing.WikiBilling;
import com.brivolix.android_wikimobile2.http.HttpRequestListener;
import com.brivolix.android_wikimobile2.http.HttpRequestThread;
import com.brivolix.android_wikimobile2.model.Bookmark;
import com.brivolix.android_wikimobile2.util.AppUtils;
import com.brivolix.android_wikimobile2.wikiApplication;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.Vector;

public final class TweetListAdapter extends BaseAdapter implements AbsListView.OnScrollListener, HttpRequestListener {
		
	public TweetListAdapter(ListActivity activity) {
		// A weak reference lets the activity be collected while the adapter still exists; get()
		// can then return null, which getView checks.
		activityRef = new WeakReference(activity);
		inflater = LayoutInflater.from(activity);
	}
		
	/**
	 * Every element is cast to Bookmark; each accessor treats a null vector as an empty list.
	 */
	public Vector tweets = new Vector();
	
	public boolean pendingRefresh = false;
	
	// Is the list currently being scrolled?
	public boolean scrolling = false;
	
	private static int TYPE_TWEET = 0;
	private static int TYPE_MORE = 1;
	
	/**
	 * Example: adThreshold 20, 25 tweets, non-premium: true, so getCount returns 21 (rows 0–19 are
	 * tweets, row 20 is "More"); premium: false and getCount returns 25.
	 */
	private boolean hasMoreRow() {
		return !wikiApplication.isPremium() && tweets != null && tweets.size() > wikiApplication.adThreshold;
	}

	@Override
	public final int getCount() {
		if (tweets == null) {
			return 0;
		}
		else if (hasMoreRow()) {
			// If there are more than x tweets, then return a "More >" row.
			return wikiApplication.adThreshold + 1;
		}
		else {
			return tweets.size();
		}
	}
	
	@Override
	public final Object getItem(int index) {
		if (tweets == null) {
			return null;
		}
		else if (index < tweets.size()) {
			return tweets.get(index);
		}
		else {
			return null;
		}
	}
	
	@Override
	public final long getItemId(int index) {
		if (tweets == null) {
			// Fixed id for the empty case, since there is no Bookmark to read an id from.
			return -98;
		}
		else if (hasMoreRow()) {
			if (index >= wikiApplication.adThreshold) {
				// Rows at or past the threshold share this id instead of a Bookmark id, so the
				// "More" row never indexes the vector.
				return WikiBilling.noTimestamp;
			}
			else {
				return ((Bookmark)tweets.get(index)).id;
			}
		}
		else {
			return ((Bookmark)tweets.get(index)).id;
		}
	}
	
	@Override
	public final int getItemViewType(int index) {
		if (tweets == null) {
			return TYPE_TWEET;
		}
		else if (hasMoreRow() == false) {
			return TYPE_TWEET;
		}
		else {
			if (index >= wikiApplication.adThreshold) {
				return TYPE_MORE;
			}
			else {
				return TYPE_TWEET;
			}
		}
	}
	
	@Override
	public final View getView(int index, View convertView, ViewGroup parent) {
		
		if (tweets == null || activityRef == null) {
			// clearly not ready to do anything here yet.
			return convertView;
		}
		
		ListActivity activity = (ListActivity)activityRef.get();
		if (activity == null) {
			return convertView;
		}
		
		// Read once so that every age computed for this row uses the same moment.
		long millis = System.currentTimeMillis();
		// A recycled view is reused only if its tag's class matches the needed row type; otherwise
		// a new layout is inflated.
		Object tag = (convertView == null) ? null : convertView.getTag();
		if (getItemViewType(index) == TYPE_MORE) {
			
			// Example: with 25 tweets and a threshold of 20, "XX" becomes 25, the full total, even
			// though only 20 rows are shown.
			String title = activity.getString(StringResources.moreTweetsFormat).replace("XX", Integer.toString(tweets.size()));
			
			MoreRowHolder mrh;
			if ((tag == null) || (tag.getClass() != MoreRowHolder.class)) {
				// the classic case of creating a new row. holder and wrapper must be new.
				mrh = new MoreRowHolder();
				
				convertView = inflater.inflate(IntegerResources.moreRowLayout, null);
				
				mrh.countView = (TextView)convertView.findViewById(LayoutResources.countViewId);
				mrh.countView.setText(title);
				
				convertView.setTag(mrh);
			}
			else {
				mrh = (MoreRowHolder)tag;
			}
			
			// Needed for a recycled holder, whose text still belongs to an earlier bind; for a new
			// holder it repeats the set above.
			mrh.countView.setText(title);
		}
		else {
			TweetRowHolder trh;
			if ((tag != null) && (tag.getClass() == TweetRowHolder.class)) {
				trh = (TweetRowHolder)convertView.getTag();
			}
			else {
				// classic case of creating a new row.
				convertView = inflater.inflate(IntegerResources.tweetRowLayout, null);
				
				trh = new TweetRowHolder();
				trh.avatarView = (ImageView)convertView.findViewById(LayoutResources.avatarViewId);
				trh.bodyView = (TextView)convertView.findViewById(LayoutResources.bodyViewId);
				trh.nameView = (TextView)convertView.findViewById(LayoutResources.nameViewId);
				trh.dateView = (TextView)convertView.findViewById(LayoutResources.dateViewId);
				
				convertView.setTag(trh);
			}

			
			// Guards against an index past the vector's end, in which case the recycled view keeps
			// its old content.
			if (tweets.size() > index) {
				
				Bookmark wt = (Bookmark)tweets.get(index);
				
				// avatar image
				if (wt.thumbnail != null) {
					// The thumbnail is set either by onResponse or left null; once set, it is
					// shown and no fetch is made.
					trh.avatarView.setImageBitmap(wt.thumbnail);						
				}
				else if (wt.thumbnailFailed == true) {
					// Have previously attempted and failed to fetch the image.
					trh.avatarView.setImageResource(DrawableResources.loadingImage);
				}
				else if (wt.avatarUrl.contains("http://") || wt.avatarUrl.contains("https://")) {
					// Clears any bitmap left on a recycled view while this avatar is still
					// missing.
					trh.avatarView.setImageBitmap(null);
					
					// While scrolling, only start a fetch now and then.
					if ((System.currentTimeMillis() % 10 == 0) || (scrolling == false)) {
						// A request is started only once per entry until onScrollStateChanged
						// re-arms a failed one.
						if ((wikiApplication.debugNoImages == false) && (wt.thumbnailRequested == false)) {
							// The thumbnailRequested flag marks a request in flight so later getView calls do
							// not start duplicates; onScrollStateChanged clears it on failure.
							wt.thumbnailRequested = true;

							// The tweet id is passed in the max-age slot and read back with
							// getMaxAge in onResponse to find the row.
							HttpRequestThread.fetch(this, activity, wt.avatarUrl, "", false, true, 30000, wt.id); 
						}
					}
				}
				else {
					// no avatar specified
					trh.avatarView.setImageResource(DrawableResources.noImage);
				}
				
				// Versions 3 and below get plain text; later ones use a spannable buffer so that
				// colored spans can be added.
				if (wikiApplication.sdkVersion <= 3) {
					trh.bodyView.setText(wt.text);
				}
				else {
					 trh.bodyView.setText(wt.text, TextView.BufferType.SPANNABLE);
				
					// Because of BufferType.SPANNABLE, getText returns a Spannable whose spans
					// show on screen without setting the text again.
					Spannable span = (Spannable)trh.bodyView.getText();
					
					if (wt.link != null && wt.link.contains("http://")) {
						// Color the link inside the text.
						int start = wt.text.indexOf(wt.link);
						// indexOf gives -1 when the link text does not appear in the body, so
						// nothing is colored.
						if (start != -1) {
							int color = 0xff0084b4;
							span.setSpan(new ForegroundColorSpan(color), start, start + wt.link.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						}
					}
					
					// The activity must be a wiki_TwitterTweets; searchQuery is read from it to
					// highlight matches in the body.
					Bookmark.highlight(span, wt, ((wiki_TwitterTweets)activity).searchQuery);
				}

				trh.nameView.setText(wt.name);
				
				
				// 2592000000 ms is 30 days (30 × 86,400,000). The age is measured from now minus
				// lastSyncTime minus the postedAt time.
				if ((millis - wikiApplication.lastSyncTime - wt.postedAt) < 2592000000L) {
					// Example: an age of 3,600,000 ms (one hour) is formatted as elapsed time;
					// 2,592,000,000 or more goes to the absolute date below.
					String duration = AppUtils.formatElapsed(
							(millis - wikiApplication.lastSyncTime - wt.postedAt), wikiApplication.languageId);
					// The "XX" placeholder in the format string takes the elapsed text.
					trh.dateView.setText(activity.getString(StringResources.relativeTimeFormat).replace("XX", duration));
				}
				else {
					// older than 30 days, so let's show an actual date.

					String date = AppUtils.formatDate(wt.postedAt, "MMMMM d, yyyy");
					
					// The "XX" placeholder takes the formatted date.
					trh.dateView.setText(activity.getString(StringResources.dateFormat).replace("XX", date));
				}
			
			}
		}
		
		return convertView;
	}
	
	/**
	 * Null after detach; getView and saveScrollPosition check it before use.
	 */
	private WeakReference activityRef;
	
	private LayoutInflater inflater;
	
	/**
	 * Until attach is called, getView returns convertView as-is and saveScrollPosition does
	 * nothing.
	 */
	public final void detach() {
		activityRef = null;
		inflater = null;
	}
	
	public final void attach(ListActivity activity) {
		activityRef = new WeakReference(activity);
		inflater = LayoutInflater.from(activity);
	}
	
	public long savedId;
	/**
	 * Pixel top of the first visible child, written by saveScrollPosition; 0 when the list has no
	 * children.
	 */
	public int savedTop;
	/**
	 * Adapter position of the first visible row, written by saveScrollPosition.
	 */
	public int savedFirstPosition;
	public long savedTimestamp;

	//
	// HTTPRequestListener
	//
	
	
	@Override
	public final void onResponse(HttpRequestThread request) {
		
		// Holds the tweet id passed in fetch, not an age.
		long theId = request.getMaxAge();
		
		Bookmark wt = null;
		if (tweets != null) {
			// Linear search; the first entry with a matching id wins, and none matches if the
			// entry was removed while the download ran.
			for (Iterator i = tweets.iterator(); i.hasNext(); ) {
				Bookmark test = (Bookmark)i.next();
				if (test.id == theId) {
					wt = test;
					break;
				}
			}
		}
		
		int state = request.getRequestState();
		
		byte[] imageData = request.getResponseBytes();
		
		// A null response stream is treated like a failed request.
		if (request.getResponseStream() == null) {
			// Forcing state 2 sends a null stream into the failure branch, even when the reported
			// state was 4.
			state = 2;
		}
		
		int responseLength = 0;
		
		switch (state) {
		case 1:
		case 2:
		case 3:
			// The request ended without an image.
			if (wt != null) {
				// An entry that already has a bitmap is not marked failed by a later failed
				// request.
				if (wt.thumbnail == null) {
					wt.thumbnailFailed = true;
				}
			}
			break;
		case 4:
			// image downloaded
			responseLength = request.getContentLength();
							
			if (wt != null) {
				if (wt.thumbnail != null) {
					Log.e("app", "onHTTPRequestDone() for WikiTweet id " + theId + ": mGalleryBitmap was not null! Ignoring data.");
					
					// Returns before notifyDataSetChanged, since the row already shows its image.
					return;
				}
								
				if (imageData == null) {					
					wt.thumbnail = null;
					wt.thumbnailFailed = true;
					
					Log.e("app",
							"TwitterListAdapter.onHTTPRequestDone: Tweet " + wt.text + " of size "
									+ responseLength + " had null imageData.");
				}
				else if (responseLength > 120000 || responseLength < 5) {
					// Reject responses with an implausible length.
					Log.e("app",
							"TwitterListAdapter.onHTTPRequestDone: Tweet " + wt.text + " of size "
									+ responseLength + " is odd. Ignoring.");
					
					wt.thumbnail = null;
					wt.thumbnailFailed = true;
				}
				else {
					try {
						
						// Only the first responseLength bytes are decoded, so the reported content
						// length must not exceed the array.
						wt.thumbnail = BitmapFactory.decodeByteArray(imageData, 0,
								responseLength, wikiApplication.bitmapOptions);
						
					} catch (Throwable t) {
						wt.thumbnail = null;
						wt.thumbnailFailed = true;
						
						Log.e("app", "Image " + theId + " threw " + t);
					}
					
					// decodeByteArray returns null for data it cannot decode, which is also
					// recorded as a failure.
					if (wt.thumbnail == null) {
						wt.thumbnailFailed = true;
					}
				}
			} else {
				Log.e("app", "onHTTPRequestDone() for WikiTweet id " + theId + " was null!");
			}
			
			break;
		default:
			break;
		
		}
		
		if (tweets != null) {
			// Redraws the rows so getView picks up the new bitmap or the failure image.
			notifyDataSetChanged();
		}
	}
	
	
	@Override
	public final void onProgress(HttpRequestThread paThread, int progress) {
		// ignore progress
	}
	@Override
	public final void showMessage(String message) {
		// nothing
	}

	
	//
	// Implementation of OnScrollListener
	//
	
	@Override
	public final void onScroll(AbsListView absListView, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// nothing
	}
	
	@Override
	public final void onScrollStateChanged(AbsListView view, int scrollState) {
		switch (scrollState) {
		case OnScrollListener.SCROLL_STATE_FLING:
			scrolling = true;
			break;
		case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
			scrolling = true;
			break;
		case OnScrollListener.SCROLL_STATE_IDLE:
			scrolling = false;
			// The position is saved each time scrolling stops, so savedFirstPosition and savedTop
			// reflect the last resting place.
			saveScrollPosition();
			int index = view.getFirstVisiblePosition();
			int last = view.getLastVisiblePosition();
			for (int i = index; i <= last; i++) {
				// Skips positions past the vector, such as the "More" row.
				if (i < tweets.size()) {
					Bookmark wt = (Bookmark)tweets.get(i);
					if (wt != null) {
						if (wt.thumbnailFailed) {
							// allow the visible failed images to be fetched again
							wt.thumbnailFailed = false;
							// Clearing both flags lets the next getView start a new fetch for this
							// visible entry.
							wt.thumbnailRequested = false;
						}
					}
				}
			}
			// Rebinds the visible rows so the re-armed avatars are requested at once, now that
			// scrolling is false.
			notifyDataSetChanged();
			break;
		}		
	}
	
	public final void saveScrollPosition() {
		if (activityRef != null) {
			ListActivity activity = (ListActivity)activityRef.get();
			if (activity != null) {
				savedFirstPosition = activity.getListView().getFirstVisiblePosition();
				View view = activity.getListView().getChildAt(0);
				// getChildAt(0) is the first visible child, so its top is the offset within that
				// row.
				savedTop = (view == null) ? 0 : view.getTop();
			}
		}
	}
}
