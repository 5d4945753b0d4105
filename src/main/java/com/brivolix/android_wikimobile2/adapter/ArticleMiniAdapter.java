/*
 * Binds a list of SearchItem search results to rows that show a thumbnail, a title, a description
 * and a detail line picked by the mode. getView requests missing thumbnails through
 * HttpRequestThread and tags each request with the item's page id. onResponse finds the item by
 * that id in items or extraItems, decodes the bytes into its thumbnail or marks it failed, and
 * then redraws the list. onScrollStateChanged sets the scrolling flag, which getView reads to hold
 * back downloads. On idle it saves the scroll position and clears the failure flags of visible
 * rows, so they are requested again. The activity is held weakly and can be detached and
 * reattached.
 */
package com.brivolix.android_wikimobile2.adapter;

import android.app.ListActivity;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivolix.android_wikimobile2.DrawableResources;
import com.brivolix.android_wikimobile2.IntegerResources;
import com.brivolix.android_wikimobile2.LayoutResources;
import com.brivolix.android_wikimobile2.StringResources;
import com.brivolix.android_wikimobile2.http.HttpRequestListener;
import com.brivolix.android_wikimobile2.http.HttpRequestThread;
import com.brivolix.android_wikimobile2.locale.LocaleHelper;
import com.brivolix.android_wikimobile2.model.SearchItem;
import com.brivolix.android_wikimobile2.util.AppUtils;
import com.brivolix.android_wikimobile2.wikiApplication;

import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.Vector;

/**
 * This is an adapter for a ListView of Wikipedia articles.
 */

public final class ArticleMiniAdapter extends BaseAdapter implements AbsListView.OnScrollListener, HttpRequestListener {

  /**
   * Chooses the detail line: 0 shows the rank, 1 the elapsed time, 2 the distance, and 3 drops the
   * detail line in favour of a three-line summary. Modes 0 and 3 also ask the scaler to use its
   * cache.
   */
  private int mode;

  /**
   * Always 0, matching the single type reported by getViewTypeCount.
   */
  private static int viewType = 0;

  public long wordCount;

  public boolean paused = false;
  /**
   * True while the list is flung or dragged; getView then starts downloads only on slowButSteady
   * ticks.
   */
  public boolean scrolling = false;

  /**
   * firstVisible and topOffset are written by saveScrollPosition so that a caller can restore the
   * list to the same row and pixel offset.
   */
  public int firstVisible;
  public int topOffset;

  public long lastUpdate;

  public Vector items = new Vector();
  /**
   * Searched by onResponse only when a response's page id is not found in items; it is only read
   * here.
   */
  public Vector extraItems;

  /**
   * Weak so the adapter does not keep an activity alive; detachActivity nulls it, and getView then
   * returns the reused view untouched.
   */
  private WeakReference activityRef;
  private LayoutInflater inflater;

  public ArticleMiniAdapter(ListActivity a, int m) {
    activityRef = new WeakReference(a);
    mode = m;
    inflater = LayoutInflater.from( a );
  }

  public final int getCount() {
    return items == null ? 0 : items.size();
  }

  public final Object getItem(int position) {
    return items == null || position >= items.size() ? null : items.get(position);
  }

  public final long getItemId(int position) {
    // Positions past the end yield -98 instead of throwing.
    return ( items == null || position >= items.size() ) ? -98L : ((SearchItem) items.get(position)).pageId;
  }

  public final int getItemViewType(int position) {
    return viewType;
  }

  public final View getView(int position, View reuseView, ViewGroup parent) {
    if (items == null || activityRef == null) {
      return reuseView;
    }

    ListActivity a = (ListActivity)activityRef.get();
    if (a == null) {
      return reuseView;
    }

    long nowTime = System.currentTimeMillis();

    ArticleViewHolder holder;
    Object holderObject = (reuseView == null) ? null : reuseView.getTag();
    // A missing tag, or a tag of another holder class, means the view cannot be reused, so a fresh
    // row is inflated and its child views are looked up once.
    if (holderObject == null || holderObject.getClass() != ArticleViewHolder.class) {
      reuseView = inflater.inflate( IntegerResources.articleMiniRow, null );
      // DO NOT re-use two views!! Every view needs its own viewHolder
      holder = new ArticleViewHolder();
      holder.thumbnail = (ImageView) reuseView.findViewById(LayoutResources.articleThumbnail);
      holder.titleText = (TextView) reuseView.findViewById(LayoutResources.articleTitle);
      holder.summaryText = (TextView) reuseView.findViewById(LayoutResources.articleSummary);
      holder.detailText = (TextView) reuseView.findViewById(LayoutResources.articleDetail);
      reuseView.setTag(holder);
    } else {
      holder = (ArticleViewHolder) reuseView.getTag();
    }

    // Guards positions past the end of items by returning the prepared but unfilled row.
    if (items.size() <= position) {
      return reuseView;
    }

    SearchItem am = (SearchItem) items.get(position);

    if (am.thumbnail != null) {
      holder.thumbnail.setImageBitmap(am.thumbnail);
    } else if (am.thumbnailFailed) {
      holder.thumbnail.setImageResource(DrawableResources.imageFailed);
    } else {
      if (am.imageUrl.contains( "http://" )) {
        holder.thumbnail.setImageBitmap(null);

        // let every 10th request download even if we are scrolling.
        boolean slowButSteady = (System.currentTimeMillis() % 10 == 0);

        if ( !scrolling || slowButSteady ) {

          if (!wikiApplication.debugNoImages) {
            // thumbnailRequested marks a request already sent, so redraws do not queue the same image twice;
            // it is cleared only when the list goes idle after a failure.
            if (!am.thumbnailRequested) {
              am.thumbnailRequested = true;

              // Width is fixed at 150 and height is 150 divided by the aspect ratio, with 1.5 used
              // when none is known. For example, ratio 0 gives maxh 100 and ratio 2.0 gives 75,
              // truncated to an int.
              double ar = (am.aspectRatio == 0) ? 1.5 : am.aspectRatio;
              double aspect = (double)150 / ar;
              int maxAgeSeconds = 30;
              String url =  am.imageUrl;
              boolean refresh = false;
              int useCache = ((mode == 0) || (mode == 3)) ? 1 : 0;

              String maxw = "150";
              String apiMaxw = "&maxw="+maxw;
              String maxh = String.valueOf((int) aspect);
              String apiMaxh = "&maxh="+maxh;
              String target = "jpg";
              String apiTarget = "&if="+target;
              String apiUseCache = "&usecache="+useCache;

              String coreTarget = wikiApplication.apiUrl;
              // For mode 0 and ratio 1.5, the arguments read
              // Command=ScaleImage&usecache=1&maxw=150&maxh=100&if=jpg&imgurl= followed by the
              // URL-encoded image address.
              String args = "Command=ScaleImage"+apiUseCache+apiMaxw+apiMaxh+apiTarget+"&imgurl=" + AppUtils.urlEncode(url);
              // The page id is passed where the request expects a max-age value; onResponse
              // reads it back with getMaxAge to find the article.
              HttpRequestThread.fetch(this, a, coreTarget, args, false, refresh, maxAgeSeconds * 1000, am.pageId);
            }
          }
        }
      } else {
        holder.thumbnail.setImageResource( DrawableResources.noArticleImage);
      }
    }

    holder.titleText.setText(am.title);

    String desc = am.description;

    if (desc.equals("null")) {
      desc = "";
    }

    holder.summaryText.setText( desc );

    // show a mode-specific detail line
    switch (mode) {
    case 0:
      String h = a.getString(StringResources.rankFormat);
      // The XX placeholder in the localized format is replaced by the rank, formatted for the
      // current locale.
      h = h.replace("XX", LocaleHelper.numberFormat.format(am.rank));
      holder.detailText.setText(h);
      break;
    case 1:
      // The age subtracts both the app's lastSyncTime and the item's time from the current clock
      // before it is formatted in the app language.
      long diff = nowTime - wikiApplication.lastSyncTime - am.time;
      String when = AppUtils.formatElapsed(diff, wikiApplication.languageId);
      String w = a.getString(StringResources.elapsedTimeFormat);
      w = w.replace("XX", when);
      holder.detailText.setText(w);
      break;
    case 2:
      if (LocaleHelper.isUnitedStates()) {
        // In the United States the score is converted at 0.621371192 miles per kilometre, so a
        // score of 10 shows about 6.21. Elsewhere the score is shown unchanged with the kilometre
        // format.
        double miles = am.score * 0.621371192;
        String m = LocaleHelper.decimalFormat.format(miles);
        String n = a.getString(StringResources.distanceMilesFormat);
        n = n.replace("XX", m);
        holder.detailText.setText(n);
      } else {
        String m = LocaleHelper.decimalFormat.format(am.score);
        String n = a.getString(StringResources.distanceKmFormat);
        n = n.replace("XX", m);
        holder.detailText.setText(n);
      }
      break;
    case 3:
      // The detail view is removed from the row. A recycled row's detail view no longer has a
      // parent, so the removal happens once per inflated row.
      holder.summaryText.setMaxLines(3);
      ViewGroup parent2 = (ViewGroup)holder.detailText.getParent();
      if ( parent2 != null) {
        parent2.removeView( holder.detailText );
      }
      break;
    }

    return reuseView;
  }

  public final int getViewTypeCount() {
    return 1;
  }

  public final void detachActivity() {
    // Clears both references so that nothing of the activity is held; attachActivity must be
    // called before rows can be drawn again.
    activityRef = null;
    inflater = null;
  }

  public final void attachActivity(ListActivity a) {
    activityRef = new WeakReference(a);
    inflater = LayoutInflater.from( a );
  }

  @Override
  public final void onResponse(HttpRequestThread t) {
    long tag = t.getMaxAge();

    SearchItem am = SearchItem.findById(items, tag);
    
    // also handle search here
    if ( am == null ) {
      am = SearchItem.findById(extraItems, tag);
    }

    int mode = t.getRequestState();
    byte[] imageData = t.getResponseBytes();
    InputStream is = t.getResponseStream();

    // a missing response stream counts as an error
    if (is == null) {
      // Forcing state 2 routes a response without a stream into the failure branch, even when the
      // request reported state 4.
      mode = 2;
    }

    // States 1 to 3 mark the item failed and state 4 decodes the image. Any other state changes
    // nothing but still triggers a redraw.
    switch (mode) {
    case 1:
    case 2:
    case 3: // request failed
      if ((am != null) && (am.thumbnail == null) ) {
        // thumbnailFailed makes getView show the failure image until the list goes idle and the retry
        // flags are reset.
        am.thumbnailFailed = true;
      }
      break;
    case 4: // finished normally
      int contentLength = t.getContentLength();
      if (am != null) {
        if (am.thumbnail != null) {
          Log.w("app", "onHTTPRequestDone() for ArticleMini id "  + tag  + ": mGalleryBitmap was not null! Ignoring data.");
          // Returns without redrawing because the item already has a bitmap.
          return;
        }

        if (imageData == null) {
          am.thumbnail = null; // error
          am.thumbnailFailed = true;
          Log.e("app", "ArticleMiniListAdapter.onHTTPRequestDone: am " + am.title + " of size " + contentLength + " had null imageData.");
          break;
        }

        // Sizes above 40000 bytes or below 5 are rejected as failures.
        if ((contentLength > 40000) || (contentLength < 5)) {
          am.thumbnail = null; // error
          am.thumbnailFailed = true; // retried once scrolling stops.
          Log.e("app", "ArticleMiniListAdapter.onHTTPRequestDone: am " + am.title + " of size " + contentLength + " is odd. Ignoring.");
          break;
        }

        try {
          // Decodes the first contentLength bytes. Throwable is caught so that an out-of-memory
          // error during decoding marks the item failed instead of escaping the callback.
          am.thumbnail = BitmapFactory.decodeByteArray(imageData, 0, contentLength, wikiApplication.bitmapOptions);
        } catch (Throwable e) {
          am.thumbnail = null;
          am.thumbnailFailed = true;
          Log.e("app", "Image " + tag + " threw " + e);
        }

        if (am.thumbnail == null) { // error
          am.thumbnailFailed = true; // retried once scrolling stops.
        }
      } else { // am == null
        Log.e("app", "onHTTPRequestDone() for ArticleMini id " + tag + " was null!");
      }
      break; // done.
    default:
      break;
    }

    if (items != null) {
      this.notifyDataSetChanged(); // redraw the visible rows
    }
  }

  @Override
  public final void onProgress(HttpRequestThread t, int n) {
  }

  @Override
  public final void showMessage(String s) {}

  // Implementation of the OnScrollListener
  public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {}

  // Implementation of the OnScrollListener
  public final void onScrollStateChanged(AbsListView view, int scrollState) {
    // Fling and touch scroll both mark the list as scrolling, and only the idle state does further
    // work.
    switch (scrollState) {
    case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
      scrolling = true;
      break;
    case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
      scrolling = true;
      break;
    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
      scrolling = false;

      this.saveScrollPosition();

      // The first and last visible positions bound the retry loop below.
      int firstIndex = view.getFirstVisiblePosition();
      int lastIndex = view.getLastVisiblePosition();

      // Only visible rows that failed are reset; clearing thumbnailFailed and thumbnailRequested lets the next
      // getView request the image again.
      for (int i = firstIndex; i <= lastIndex; i++) {
        // The bound check skips visible positions that lie past the end of items.
        if (i < items.size()) {
          SearchItem am = (SearchItem)items.get(i);
          if ((am != null) && am.thumbnailFailed) {
            am.thumbnailFailed = false;
            am.thumbnailRequested = false;
          }
        }
      }

      // Redraws so that the reset rows pass through getView again and request their images.
      this.notifyDataSetChanged();
      break;
    }
  }

  public final void saveScrollPosition() {
    if (activityRef != null) {
      ListActivity a = (ListActivity)activityRef.get();
      if (a != null) {
        // topOffset is the first child's top in pixels, which is negative when that child is
        // partly scrolled off and 0 when the list has no children.
        firstVisible = a.getListView().getFirstVisiblePosition();
        View v = a.getListView().getChildAt(0);
        topOffset = (v == null) ? 0 : v.getTop();
       }
      }
    }
}
