/*
 * Does the work that LogoutRequestListener posts to the manager's handler. It shows a logged-out
 * toast in the activity held by activityRef, empties the "facebook-session" preferences, and then
 * records an FB_Main analytics event with the manager's userId.
 */
package com.brivolix.android_wikimobile2.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.widget.Toast;

import com.brivolix.android_wikimobile2.StringResources;
import com.brivolix.android_wikimobile2.wikiApplication;

final class LogoutRunnable implements Runnable
{
    final LogoutRequestListener logoutListener;

    LogoutRunnable(LogoutRequestListener listener)
    {
        logoutListener = listener;
    }

    @Override
    public final void run()
    {
        Activity activity = (Activity)logoutListener.facebookManager.activityRef.get();
        Toast.makeText(activity, activity.getString(StringResources.loggedOutMessage), Toast.LENGTH_SHORT).show();
        SharedPreferences.Editor editor = activity.getSharedPreferences("facebook-session", Context.MODE_PRIVATE).edit();
        // clear followed by commit removes every key in that preferences file and writes the
        // change synchronously, before the analytics event is sent.
        editor.clear();
        editor.commit();
        // userId is read from the manager, not from the preferences, so clearing the file does not
        // change the value reported here.
        wikiApplication.analyticsTracker.trackEvent("FB_Main", "LogoutRequestListener.onComplete", logoutListener.facebookManager.userId, 0);
    }
}
