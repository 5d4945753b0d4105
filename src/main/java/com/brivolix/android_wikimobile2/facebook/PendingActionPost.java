/*
 * Holds the arguments of a server share that postAction could not send without a valid session,
 * and is handed to login as the action to run after sign-in.
 */
package com.brivolix.android_wikimobile2.facebook;

import android.app.Activity;

/**
 * Pending WiKi2 action that is posted once the user has signed in.
 */
final class PendingActionPost implements Runnable 
{
    final FacebookManager manager;
    private final Activity activity;
    private final int actionType;
    private final String parameter1;
    private final String parameter2;
    private final String parameter3;

    PendingActionPost(FacebookManager manager, Activity activity, int actionType, String parameter1, String parameter2, String parameter3)
    {
        this.manager = manager;
        this.activity = activity;
        this.actionType = actionType;
        this.parameter1 = parameter1;
        this.parameter2 = parameter2;
        this.parameter3 = parameter3;
    }

    @Override
    public final void run()
    {
        // With tryLogin false, postAction returns quietly if the session is still invalid, rather
        // than opening the login dialog again.
        manager.postAction(activity, actionType, parameter1, parameter2, parameter3, false);
    }
}
