/*
 * Self-rescheduling 500 ms tick for wiki_LiveFeed. While the screen is alive, not destroyed and
 * has an adapter, each run bumps the feed's tick counter, moves the last waiting item to the top
 * on every third tick, refreshes the list and reposts itself. Otherwise the chain stops.
 */
package com.brivolix.android_wikimobile2.activity;

import android.os.Build;
import android.widget.Toast;

import com.brivolix.android_wikimobile2.model.SearchItem;
import com.brivolix.android_wikimobile2.wikiApplication;

import java.lang.ref.WeakReference;

final class LiveFeedTickTask implements Runnable{
	final wiki_LiveFeed feed;
	/**
	 * Weak, so a queued tick does not keep a closed screen alive.
	 */
	WeakReference feedRef;
	
	public LiveFeedTickTask(wiki_LiveFeed wikiFeedActivity, wiki_LiveFeed wiki_LiveFeed) {
		feed = wikiFeedActivity;
		feedRef = new WeakReference(wiki_LiveFeed);
	}
	
	@Override
	public final void run() {
		wiki_LiveFeed activity = (wiki_LiveFeed)feedRef.get();
		if (activity != null && ! activity.destroyed && activity.adapter != null) {
			feed.pendingCount += 1;
			
			if (wikiApplication.debugTasks) {
				Toast.makeText(activity, "EverySecondTask fired: " + (System.currentTimeMillis() / 1000), Toast.LENGTH_SHORT).show();
			}
			
			boolean needsRedraw = false;
			
			// Every third tick, move the last pending item to the top of the feed
			if (activity.adapter.extraItems != null && activity.adapter.extraItems.size() > 0 
				&& activity.listView.getFirstVisiblePosition() == 0
				&& activity.hasWindowFocus()
				&& (feed.pendingCount % 3) == 0
				){
				needsRedraw = true;
				SearchItem item = (SearchItem) activity.adapter.extraItems.lastElement();
				activity.adapter.extraItems.remove(item);
				activity.adapter.items.add(0,item);
				activity.updateFeedStatus();
				
				// On Froyo and later the list jumps to row 1 and smooth-scrolls up to show the new
				// top item.
				if (wikiApplication.sdkVersion >= Build.VERSION_CODES.FROYO){
					activity.listView.setSelection(1);
					activity.listView.smoothScrollToPosition(0);
				}
			}
			
			//*************************************************
			// When redraws are throttled, only redraw on roughly one tick in three
			boolean shouldRedraw = (System.currentTimeMillis() % 3) == 0;
			// Because && binds tighter than ||, this redraws when unpaused, or when paused, millis
			// % 3 is 0 and nothing moved; for example, millis 3001 gives 1 and skips the redraw.
			if (activity.adapter.paused && shouldRedraw && !needsRedraw || !activity.adapter.paused){
				if (activity.hasWindowFocus() && ! needsRedraw) {
					activity.adapter.notifyDataSetChanged();
				}
			}			
			//*************************************************

			feed.handler.removeCallbacks(this);		    
			// Removing first keeps at most one queued copy of this task.
			feed.handler.postDelayed(this, 500);
			
		}
	}
}
