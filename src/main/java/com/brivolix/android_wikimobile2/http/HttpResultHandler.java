/*
 * Delivers HttpRequestThread's text, progress and done messages to its listener on the handler's
 * thread. It reads the thread, listener and activity from references held by the base class.
 */
package com.brivolix.android_wikimobile2.http;

import android.app.Activity;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

final class HttpResultHandler extends HttpHandler {

	HttpResultHandler(HttpRequestThread t, HttpRequestListener l, Activity a) {
		super(t, l, a);
	}

	@Override
    public final void handleMessage(Message m) {
		HttpRequestThread t = (HttpRequestThread) thread.get();
		HttpRequestListener hrl = (HttpRequestListener) listenerRef.get();
		Activity a = activityRef == null ? null : (Activity) activityRef.get();
		// If the listener or thread reference has been cleared, the message is dropped after
		// logging, plus a toast when the activity is still available.
		if (hrl == null) {
			Log.e("app", "hrl was somehow null!");
			if (a != null) {
				Toast.makeText(a, "hrl was somehow null!", Toast.LENGTH_LONG).show();
            }
			else {
				Log.e("app", "a was somehow null too!");
            }
			return;
		}
		if (t == null) {
			Log.e("app", "hrt was somehow null!");
			if (a != null) {
				Toast.makeText(a, "hrt was somehow null!", Toast.LENGTH_LONG).show();
            }
			else {
				Log.e("app", "a was somehow null too!");
            }
			return;
		}
		String text = m.getData().getString("text");
		if (text != null) {
			hrl.showMessage(text);
        }
		// -98 marks a message without progress; the thread only sends values from 1 to 100.
		int progress = m.getData().getInt("progress", -98);
		if (progress != -98) {
			hrl.onProgress(t, progress);
        }
		boolean done = m.getData().getBoolean("done", false);
		if (done) {
			hrl.onResponse(t);
			// notifyDone removed this request before sending done, so the spinner is hidden only
			// when no other request is pending.
			if ((a != null) && (HttpRequestThread.requests.size() == 0)) {
				a.setProgressBarIndeterminateVisibility(false);
            }
			// Runs after onResponse, so the response bytes and stream can only be read inside that
			// callback.
			t.clearResponse();
		}
	}

}
