/*
 * Turns a broadcast with a "title" extra into a tray notification that opens the main menu on that
 * title. register keeps one static receiver and registers it at most once per process. On SDK 33
 * and later it registers as not exported. Broadcasts without a title are ignored. Each
 * notification uses id 0, so a new alert replaces the one already in the tray. Its PendingIntent's
 * request code is derived from the title's hash.
 */
package com.brivolix.android_wikimobile2.util;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.brivolix.android_wikimobile2.DrawableResources;
import com.brivolix.android_wikimobile2.StringResources;
import com.brivolix.android_wikimobile2.wikiApplication;
import com.brivolix.android_wikimobile2.activity.wiki_MainMenu;

/**
 * Posts a tray notification for an alert broadcast with a "title"; tapping it opens the main
 * menu on that title, as a push message does.
 */
public final class NotificationTrayAlertBroadcastReceiver extends BroadcastReceiver {

	public static final String ACTION = "com.brivolix.android_wikimobile2.NOTIFICATION_TRAY_ALERT";

	private static NotificationTrayAlertBroadcastReceiver receiver;

	public static void register(Context context) {
		// The receiver is static, so later calls, from any context, do nothing once the first has
		// registered it.
		if (receiver == null) {
			receiver = new NotificationTrayAlertBroadcastReceiver();
			// RECEIVER_NOT_EXPORTED exists from SDK 33, so the flag is passed only from that
			// level.
			if (wikiApplication.sdkVersion >= 33) {
				context.registerReceiver(receiver, new IntentFilter(ACTION), Context.RECEIVER_NOT_EXPORTED);
			} else {
				context.registerReceiver(receiver, new IntentFilter(ACTION));
			}
		}
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String title = intent.getStringExtra("title");
		if (title == null) {
			return;
		}
		// The ticker text is the app name and the errorMessage string, whatever the title. The
		// title itself goes into the notification's title extra.
		String message = context.getString(StringResources.appName) + ": " + context.getString(StringResources.errorMessage);
		Notification n = new Notification(DrawableResources.notificationIcon, message, System.currentTimeMillis());
		// With auto-cancel, tapping the notification also removes it from the tray.
		n.flags = Notification.FLAG_AUTO_CANCEL;
		Intent open = new Intent(context, wiki_MainMenu.class);
		// NEW_TASK is required when starting an activity from a receiver's context. CLEAR_TOP
		// brings an existing main menu forward, finishing any screens above it.
		open.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		open.putExtra("GA_event_label", title);
		open.putExtra("RealTitle", title);
		// Deriving the request code from the title's hash, for example String.hashCode of the
		// title cast to int, keeps PendingIntents for different titles apart, unless two hashes
		// collide. FLAG_IMMUTABLE is required for apps targeting Android 12 and later.
		n.contentIntent = PendingIntent.getActivity(context, (int) AppUtils.hashString(title), open,
				PendingIntent.FLAG_IMMUTABLE);
		n.extras.putCharSequence(Notification.EXTRA_TITLE, title);
		n.extras.putCharSequence(Notification.EXTRA_TEXT, message);
		// The fixed id 0 means only the latest alert stays in the tray.
		wikiApplication.notificationManager.notify(0, n);
	}
}
