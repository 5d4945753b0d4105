/*
 * Binds chat messages held as CachedPage objects to rows that show the sender's name in bold
 * black, the elapsed time in bold red, the message text and a profile picture. A sender on the
 * ignore list gets a placeholder instead of the text. Missing pictures are fetched straight from
 * each message's pictureUrl, with the page id as the request tag. onResponse decodes the bytes
 * into the message's thumbnail or marks it failed, then redraws the list. Scroll handling mirrors
 * the article adapter: downloads are held back while scrolling, and on idle the scroll position is
 * saved and failed visible pictures are cleared for another try.
 */
package com.brivolix.android_wikimobile2.adapter;

import android.app.ListActivity;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.style.ForegroundColorSpan;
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
import com.brivolix.android_wikimobile2.model.CachedPage;
import com.brivolix.android_wikimobile2.storage.IgnoreItem;
import com.brivolix.android_wikimobile2.util.AppUtils;
import com.brivolix.android_wikimobile2.wikiApplication;

import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.Vector;

/**
 * Adapter for chat messages stored as CachedPage objects, each with its sender's name, text and
 * profile picture URL.
 */
public final class ChatMsgListAdapter extends BaseAdapter implements View.OnClickListener, AbsListView.OnScrollListener, HttpRequestListener {

  /**
   * Always 0, matching the single type from getViewTypeCount.
   */
  private static int viewType = 0;
  /**
   * Saved on idle so that a caller can restore the same row and pixel offset.
   */
  public int firstVisible;
  public int topOffset;

  public boolean clickable = false;
  public int pendingCount = 0;
  public boolean idle = false;
  /**
   * Set by onScrollStateChanged and read by getView to hold back picture downloads while the list
   * moves.
   */
  private boolean scrolling = false;
  /**
   * For each message, thumbnailFailed means its picture failed and awaits a retry, and
   * thumbnailRequested means a request was already sent.
   */
  public boolean dirty = false;

  public Vector items = new Vector();

  private WeakReference activityRef;

  private LayoutInflater inflater;

  public ChatMsgListAdapter(ListActivity a) {
    activityRef = new WeakReference(a);
    inflater = LayoutInflater.from(a);
  }

  public final int getCount() {
    int n = ( items == null ) ? ( 0 ) : ( items.size() );
    return n;
  }

  public final Object getItem(int position) {
    return ( items == null || position >= items.size() ) ? (null) : items.get(position);
  }

  public final long getItemId(int position) {
    // Positions past the end yield -98.
    return ( items == null || position >= items.size() ) ? (-98L) : ((CachedPage) items.get(position)).pageId;
  }

  public final int getItemViewType(int position) {
    return viewType;
  }

  final public View getView(int position, View convertView, ViewGroup parent) {
    ListActivity a = (ListActivity)activityRef.get();

    if (items == null) {
      return convertView;
    }

    ChatMsgViewHolder holder;
    Object holderObject = (convertView == null) ? null : convertView.getTag();
    // A view tagged with anything other than a ChatMsgViewHolder is replaced by a freshly inflated
    // row.
    if (holderObject == null || holderObject.getClass() != ChatMsgViewHolder.class) {
      convertView = inflater.inflate(IntegerResources.chatMsgRow, null);
      holder = new ChatMsgViewHolder();
      holder.profilePic = (ImageView) convertView.findViewById(LayoutResources.chatProfilePic);
      holder.nameText = (TextView) convertView.findViewById(LayoutResources.chatName);
      holder.timeText = (TextView) convertView.findViewById(LayoutResources.chatTime);
      holder.bodyText = (TextView) convertView.findViewById(LayoutResources.chatBody);
      convertView.setTag(holder);
    } else {
      holder = (ChatMsgViewHolder) convertView.getTag();
    }

    if (items.size() <= position) {
      return convertView;
    }

    CachedPage chatMsg= (CachedPage)items.get(position);

    Bitmap b;
    String timeText;

    Resources r = a.getResources();

    String name = chatMsg.userName;

    // The SPANNABLE buffer type is what allows the text to be cast to Spannable below so the whole
    // name can be coloured.
    holder.nameText.setText(name, TextView.BufferType.SPANNABLE);
    // name in black
    ( (Spannable) holder.nameText.getText() ).setSpan(new ForegroundColorSpan(0xFF000000), 0, name.length(), 0);
    // and bold.
    holder.nameText.setTypeface(Typeface.DEFAULT_BOLD);

    holder.position = position;

    long nowTime = System.currentTimeMillis();
    // One second is added to the age before formatting. For example, 4000 ms left after
    // subtracting postedAt and lastSyncTime is shown as 5000 ms; language 0 is passed rather than
    // the app language.
    long diff = nowTime - chatMsg.postedAt - wikiApplication.lastSyncTime + 1000;

    String when = AppUtils.formatElapsed(diff, 0);
    String h = a.getString(StringResources.chatTimeFormat);
    // The time line is filled only when the row layout supplied a time view.
    if (holder.timeText != null) {
      timeText = h.replace("XX", when);
      holder.timeText.setText(timeText, TextView.BufferType.SPANNABLE);
      holder.timeText.setTypeface(Typeface.DEFAULT_BOLD);
      (( Spannable ) holder.timeText.getText()).setSpan(new ForegroundColorSpan(0xFFFF0000), 0, timeText.length(), 0);
    }

    // A non-null result means the sender is on the ignore list, so the body is replaced by a fixed
    // placeholder.
    String ignoredName = IgnoreItem.getIgnoreItem(name);

    if (ignoredName != null) {
      holder.bodyText.setText("<ignored>");
    } else {
      holder.bodyText.setText(chatMsg.text);
    }

    // Picture order: the decoded bitmap, then the failure image, then the loading image while an
    // http URL is fetched, and otherwise the no-profile-picture image for null, empty or non-http
    // URLs.
    if (chatMsg.thumbnail != null) {
      b = chatMsg.thumbnail;
    } else if ( chatMsg.thumbnailFailed )
    {
      b = BitmapFactory.decodeResource(a.getResources(), DrawableResources.imageFailed);
    }
    else if (chatMsg.pictureUrl != null) {
      if (chatMsg.pictureUrl.length() > 0) {
        if (chatMsg.pictureUrl.contains( "http://" )) {
          Resources res = a.getResources();
          // The loading image stays until onResponse stores the bitmap and the list is redrawn.
          b = BitmapFactory.decodeResource(res, DrawableResources.imageLoading);

          // True in roughly one call in ten, letting some downloads through during a scroll.
          boolean slowButSteady = (System.currentTimeMillis() % 10 == 0);

          if ( !scrolling || slowButSteady ) {
            if (!wikiApplication.debugNoImages) {
              // thumbnailRequested prevents repeated requests for one picture; it is cleared only on idle after
              // a failure.
              if (!chatMsg.thumbnailRequested) {
                chatMsg.thumbnailRequested = true;

                String url = chatMsg.pictureUrl; // full image
                String args = "";
                boolean refresh = true;

                // Fetches the full picture URL directly with refresh set. The page id goes in the
                // max-age argument and comes back to onResponse through getMaxAge.
                HttpRequestThread.fetch(this, a, url , args, false, refresh, 30 * 1000, chatMsg.pageId);
              }
            }
          }
        } else {
          // something else got into pictureUrl
          b = BitmapFactory.decodeResource(a.getResources(), DrawableResources.noProfilePic);
        }
      } else {
        b = BitmapFactory.decodeResource(a.getResources(), DrawableResources.noProfilePic);
      }
    }
    else {
      b = BitmapFactory.decodeResource(a.getResources(), DrawableResources.noProfilePic);
    }

    holder.profilePic.setImageBitmap(b);

    // Both views carry the row position as their tag, just as holder.position does for the whole
    // row.
    holder.nameText.setTag(new Integer(position));
    holder.profilePic.setTag(new Integer(position));

    return convertView;
  }

  public final int getViewTypeCount() {
    return 1;
  }

  @Override
  public void onClick(View v) {}

  @Override
  public final void onProgress(HttpRequestThread t, int n) {
  }

  @Override
  public final void showMessage(String s) {}

  @Override
  final public void onResponse(HttpRequestThread t) {
    // getMaxAge returns the page id sent with the request, which is used to find the message.
    long tag = t.getMaxAge();

    CachedPage cp = CachedPage.findByPageId(items, tag);

    int mode = t.getRequestState();
    byte[] imageData = t.getResponseBytes();
    InputStream is = t.getResponseStream();

    // a missing response stream counts as an error
    if (is == null) {
      // Forcing state 2 sends a response without a stream to the failure branch, even when the
      // state was 4.
      mode = 2;
    }

    // States 1 to 3 mark the message failed, state 4 decodes, and any other state only redraws.
    switch (mode) {
    case 1:
    case 2:
    case 3: // request failed
      if ( cp != null && cp.thumbnail == null) {
        cp.thumbnailFailed = true;
      }
      break;
    case 4: // finished normally
      int contentLength = t.getContentLength();
      if (cp != null) {
        // An existing picture is kept and the new data dropped, but the list is still redrawn.
        if (cp.thumbnail != null) {
          Log.e("app", "ChatMsgListAdapter.onHTTPRequestDone: for Chat Msg id "  + tag  + ": mProfilePicBitmap was not null! Ignoring data.");
          break;
        }

        if (imageData == null) {
          cp.thumbnail = null;
          cp.thumbnailFailed = true; // try again
          Log.w("app", "ChatMsgListAdapter.onHTTPRequestDone: msg id " + cp.pageId + " of size " + contentLength + " had null imageData.");
          break;
        }

        // Accepts 5 to 80000 bytes, twice the article thumbnail limit; anything else is a failure
        // that is retried on idle.
        if ((contentLength > 80000) || (contentLength < 5)) {
          cp.thumbnail = null;
          cp.thumbnailFailed = true; // retry
          Log.w("app", "ChatMsgListAdapter.onHTTPRequestDone: msg id " + cp.pageId + " of size " + contentLength + " is odd. Ignoring.");
          break;
        }

        try {
          // Throwable is caught so that an out-of-memory error during decoding marks the picture
          // failed.
          cp.thumbnail = BitmapFactory.decodeByteArray(imageData, 0, contentLength, wikiApplication.bitmapOptions);
        } catch (Throwable e) {
          cp.thumbnail = null;
          cp.thumbnailFailed = true; // retry
          Log.e("app", "Image " + tag + " threw " + e);
        }

        if (cp.thumbnail == null) {
          cp.thumbnailFailed = true; // failed
        }
      } else { // cp == null
        Log.e("app", "onHTTPRequestDone() for msg  was null!");
      }
      break;
    default:
      break;
    }

    // Redraws so that rows pick up the new bitmap or the failure image.
    if (items != null) {
      this.notifyDataSetChanged(); // redraw the visible rows
    }
  }

  // Implementation of the OnScrollListener
  public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {}

  // Implementation of the OnScrollListener
  public final void onScrollStateChanged(AbsListView view, int scrollState) {
    switch (scrollState) {
    case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
      scrolling = true;
      break;
    case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
      scrolling = true;
      break;
    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
      scrolling = false;

      // Records the first visible row and its top pixel offset, using 0 when the list has no
      // children.
      if (activityRef != null) {
        ListActivity a = (ListActivity)activityRef.get();
        if (a != null) {
          firstVisible = a.getListView().getFirstVisiblePosition();
          View v = a.getListView().getChildAt(0);
          topOffset = (v == null) ? 0 : v.getTop();
        }
      }

      int firstIndex = view.getFirstVisiblePosition();
      int lastIndex = view.getLastVisiblePosition();

      // Clearing both flags on visible failed messages lets the next getView request their
      // pictures again, with each index checked against items.
      for (int i = firstIndex; i <= lastIndex; i++) {
        if (i < items.size()) {
          CachedPage cp = (CachedPage)items.get(i);
          if ((cp != null) && cp.thumbnailFailed) {
            cp.thumbnailFailed = false;
            cp.thumbnailRequested = false;
          }
        }
      }

      // The redraw triggers those retries.
      this.notifyDataSetChanged();
      break;
    }
  }
}
