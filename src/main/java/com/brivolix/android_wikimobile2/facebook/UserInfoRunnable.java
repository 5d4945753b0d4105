/*
 * Runs on the manager's handler after UserRequestListener has stored profile fields. It logs an
 * analytics event with the just-stored userId, then runs the pending login action if one is set.
 */
package com.brivolix.android_wikimobile2.facebook;

import com.brivolix.android_wikimobile2.wikiApplication;

final class UserInfoRunnable implements Runnable
{
    final UserRequestListener userListener;

    UserInfoRunnable(UserRequestListener listener)
    {
        userListener = listener;
    }

    @Override
    public final void run()
    {
        userListener.facebookManager.activityRef.get();
        wikiApplication.analyticsTracker.trackEvent("FB_Main", "UserRequestListener.onComplete", userListener.facebookManager.userId, 0);
        // The pending state is cleared only on this path, after the action has run; with no
        // pending action, nothing is cleared.
        if(userListener.facebookManager.pendingLoginAction != null)
        {
            userListener.facebookManager.pendingLoginAction.run();
            userListener.facebookManager.clearPendingState();
        }
    }
}
