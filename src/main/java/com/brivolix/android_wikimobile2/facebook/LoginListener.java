/*
 * Receives the result of the sign-in started by FacebookManager.login and works on the manager's
 * shared fields. On success it saves the session's token and expiry under the same preference file
 * and keys that the manager's constructor reads back. It then shows a toast and requests the user
 * data. On an error or cancel it clears pendingLoginAction. Each callback reads the activity from
 * the manager's weak reference when it runs.
 */
package com.brivolix.android_wikimobile2.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.Toast;

import com.brivolix.android_wikimobile2.StringResources;
import com.brivolix.android_wikimobile2.wikiApplication;

/**
 * Callback to parse a login dialog response. 
 */
final class LoginListener implements com.c.a.h 
{
    final FacebookManager manager;

    private LoginListener(FacebookManager manager)
    {
        this.manager = manager;
    }

    /**
     * The byte argument is ignored and only forwards to the private constructor.
     */
    LoginListener(FacebookManager manager, byte unused)
    {
        this(manager);
    }

    /**
     * Called when the login completes. Saves the session and loads the user data.
     */
    @Override
    public final void olhce(Bundle values)
    {
        Activity activity = (Activity) manager.activityRef.get();

        com.c.a.f session = manager.facebook;
        // If this file name or these keys differ from the ones in FacebookManager's constructor,
        // the session is not restored on the next start.
        SharedPreferences.Editor editor = activity.getSharedPreferences("facebook-session", Context.MODE_PRIVATE).edit();
        editor.putString("access_token", session.rfxhd());
        editor.putLong("expires_in", session.iizvs());
        // commit writes synchronously, so the session is stored before the user data request
        // begins.
        editor.commit();

        Toast.makeText(activity, activity.getString(StringResources.loginSuccessMessageId), Toast.LENGTH_SHORT).show();
        manager.requestUserData();

        wikiApplication.analyticsTracker.trackEvent("FB_Main", "LoginDialogListener.onComplete", manager.userId, 0);
    }

    /**
     * Called on a Facebook error.
     */
    @Override
    public final void olhce(com.c.a.i e)
    {
        Activity activity = (Activity) manager.activityRef.get();
        Toast.makeText(activity, activity.getString(StringResources.facebookErrorPrefixId) + e, Toast.LENGTH_LONG).show();
        // Clearing the action stops a failed sign-in from leaving the requested share queued.
        manager.pendingLoginAction = null;

        wikiApplication.analyticsTracker.trackEvent("FB_Main", "LoginDialogListener.onFacebookError", manager.userId, 0);
    }

    /**
     * Called when the login is cancelled.
     */
    @Override
    public final void olhce()
    {
        manager.pendingLoginAction = null;
        wikiApplication.analyticsTracker.trackEvent("FB_Main", "LoginDialogListener.onCancel", manager.userId, 0);
    }

    /**
     * Called on a dialog error.
     */
    @Override
    public final void olhce(com.c.a.e e)
    {
        Activity activity = (Activity) manager.activityRef.get();
        Toast.makeText(activity, activity.getString(StringResources.facebookErrorPrefixId) + e, Toast.LENGTH_LONG).show();
        manager.pendingLoginAction = null;

        wikiApplication.analyticsTracker.trackEvent("FB_Main", "LoginDialogListener.onError", manager.userId, 0);
    }
}
