package com.brivolix.android_wikimobile2.http;

import android.app.Activity;
import android.os.Handler;

import java.lang.ref.WeakReference;

/**
 * Handler on the caller's looper that holds the request, its listener and the activity weakly.
 */
abstract class HttpHandler extends Handler {

	/**
	 * Weak references let the request, listener and activity be collected while a message waits;
	 * get() may return null, and activityRef is null when no activity was given.
	 */
	final WeakReference thread;
	final WeakReference listenerRef;
	final WeakReference activityRef;

	HttpHandler(HttpRequestThread t, HttpRequestListener l, Activity a) {
		thread = new WeakReference(t);
		listenerRef = new WeakReference(l);
		activityRef = a == null ? null : new WeakReference(a);
	}
}
