/*
 * Turns incoming push messages into a status-bar notification, using one of two payload formats
 * chosen by wikiApplication.isPartnerSite. onMessage first initializes the shared wikiApplication
 * state and loads and saves its preferences. It then reads the "payload" extra, splits it on the
 * literal "|||", builds a Notification with a PendingIntent and posts it through
 * wikiApplication.notificationManager. Events sent through wikiApplication.analyticsTracker record
 * registration, each received message, parse failures and each posted notification.
 */
package com.brivolix.android_wikimobile2;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.brivolix.android_wikimobile2.activity.wiki_MainMenu;
import com.brivolix.android_wikimobile2.model.SearchItem;
import com.brivolix.android_wikimobile2.util.AppUtils;
import com.google.android.c2dm.C2DMBaseReceiver;

/**
 * This <code>C2DMReceiver</code> is a wrapper class of the base class 
 * <code>C2DMBaseReceiver</code>. Its main job is to manage notification
 * and intent events sent to the phone app through Google's services.
 */
public class C2DMReceiver extends C2DMBaseReceiver {
	
	public C2DMReceiver() {
		super("sender@mail.example");
	}

	/**
	 * This method is used for logging purposes when the device has received its registration ID
	 * from Google.
	 */
	@Override
	public final void olhce() {
		wikiApplication.analyticsTracker.trackEvent("C2DMReceiver", "onRegistered", Integer.toString(wikiApplication.wikiId), wikiApplication.languageId);
	}

	@Override
	protected final void onMessage(Context context, Intent intent) {
		
		// Without extras the payload stays null, the split below throws, and the catch returns
		// without posting anything.
		Bundle b = intent.getExtras();
		String payload = null;
		if (b != null) {
			payload = b.getString("payload");
		}
		// These calls must come before notificationsEnabled, isPartnerSite and the tracker are
		// read below.
		wikiApplication.initialize(context.getApplicationContext(), false);
		wikiApplication.loadPreferences(context.getApplicationContext());
		wikiApplication.savePreferences(context.getApplicationContext());
		wikiApplication.analyticsTracker.trackEvent("C2DMReceiver", "C2DMReceiver.onMessage", Integer.toString(wikiApplication.wikiId), wikiApplication.languageId);
		
		// The message is already counted by the event above even when notifications are turned
		// off.
		if (!wikiApplication.notificationsEnabled)
			return;
		
		String title = null, message = null, webUrl = null;
		PendingIntent contentIntent = null;
		Notification mNotification = null;
			
		if (!wikiApplication.isPartnerSite){
			SearchItem item = new SearchItem();
			try {
				// \Q and \E make the three pipes a literal separator rather than regex
				// alternation. This format needs at least five pieces: "3|||Foo|||Bar|||img|||1.5"
				// gives language 3, title Foo and aspect ratio 1.5. Fewer pieces, or a non-numeric
				// first or fifth piece, throws and ends the method.
				String[] pieces = payload.split("\\Q|||\\E");
				
				item.language = Integer.parseInt(pieces[0]);
				item.title = pieces[1];
				item.description = pieces[2];
				item.imageUrl = pieces[3];
				item.aspectRatio = Float.parseFloat(pieces[4]);
			} catch (Exception e) {
				Log.e("app", "C2DMReceiver.onMessage: " + e);
				wikiApplication.analyticsTracker.trackEvent("C2DMReceiver", "C2DMReceiver.onMessage got exception", e.toString(), wikiApplication.languageId);
				return;
			}
			// The notification text comes from two string resources, not from the payload; only
			// the title comes from the message.
			message = context.getString(StringResources.appName) + ": " + context.getString(StringResources.errorMessage);
	
			title = item.title;
			mNotification = new Notification(DrawableResources.notificationIcon, message, System.currentTimeMillis());
			mNotification.flags = Notification.FLAG_AUTO_CANCEL;
					
			Intent notificationIntent = new Intent(this, wiki_MainMenu.class);
			// NEW_TASK lets the activity start from this non-activity context, and CLEAR_TOP
			// reuses an existing main menu by closing activities above it.
			notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			
			notificationIntent.putExtra("GA_event_label", item.title);
			notificationIntent.putExtra("RealTitle", item.title);
			// The request code is the hash of the title, so different titles get separate
			// PendingIntents. Android ignores extras when matching, so a second message with the
			// same title would reuse the earlier PendingIntent and its extras.
			contentIntent = PendingIntent.getActivity(
					this, (int)AppUtils.hashString(item.title), notificationIntent, PendingIntent.FLAG_IMMUTABLE);
		}else{
			String[] pieces = null;
			String booktitle = null;
			
			try {
				// Here every piece is optional: "Book|||Hello" gives title Book, message Hello and
				// no link. split drops trailing empty pieces, so "Book|||" yields one piece. Only
				// a null payload reaches the catch.
				pieces = payload.split("\\Q|||\\E");
				
				if(pieces.length > 0){
					booktitle = pieces[0];
				}
				if(pieces.length > 1){
					message = pieces[1];
				}
				if(pieces.length > 2){
					webUrl = pieces[2];
				}
			} catch (Exception e) {
				Log.e("app", "C2DMReceiver.onMessage: " + e + ". " + payload + " " + (pieces != null ? pieces.length : 0));
				wikiApplication.analyticsTracker.trackEvent("C2DMReceiver", "C2DMReceiver.onMessage got exception", e.toString(), wikiApplication.languageId);
				return;
			}
	
			mNotification = new Notification(DrawableResources.notificationIcon, message, System.currentTimeMillis());
			mNotification.flags = Notification.FLAG_AUTO_CANCEL;
			Intent notificationIntent;
			
			// A link longer than one character opens through ACTION_VIEW; otherwise the main menu
			// opens with the wiki id as its event label.
			if(webUrl != null && webUrl.length() > 1) {
				notificationIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(webUrl));
			} else {			
				notificationIntent = new Intent(this, wiki_MainMenu.class);
				notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		
				notificationIntent.putExtra("GA_event_label", Integer.toString(wikiApplication.wikiId));
			}
			// In this format the request code is hashed from the message text rather than the
			// title.
			contentIntent = PendingIntent.getActivity(
					this, (int)AppUtils.hashString(message), notificationIntent, PendingIntent.FLAG_IMMUTABLE);
			title = booktitle;
		}

		// notify the user
		mNotification.contentIntent = contentIntent;
		mNotification.extras.putCharSequence(Notification.EXTRA_TITLE, title);
		mNotification.extras.putCharSequence(Notification.EXTRA_TEXT, message);
		
		mNotification.defaults = Notification.DEFAULT_SOUND|Notification.DEFAULT_LIGHTS;
		// The fixed id 0 means each new message replaces the notification already shown instead of
		// adding another.
		wikiApplication.notificationManager.notify(0, mNotification);
		
		wikiApplication.analyticsTracker.trackEvent("C2DMReceiver", "onMessage", Integer.toString(wikiApplication.wikiId), wikiApplication.languageId);
	}

	/**
	 * Logs errors reported by C2DM.
	 */
	@Override
	public final void olhce(String errorId) {
		Log.e("C2DM", "Wiki2: Error occured!!! " + errorId);
	}
}
