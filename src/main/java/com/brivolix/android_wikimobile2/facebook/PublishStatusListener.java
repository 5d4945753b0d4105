/*
 * Handles the outcomes of a status-publishing dialog through three olhce overloads: one with no
 * argument, one taking a Bundle, and one taking com.c.a.i. Each overload shows a toast in the
 * activity held by the manager's activityRef. It then records an FB_Main analytics event labelled
 * with its outcome and tagged with the manager's userId. The overloads share no state apart from
 * the manager they read.
 */
package com.brivolix.android_wikimobile2.facebook;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

import com.brivolix.android_wikimobile2.StringResources;
import com.brivolix.android_wikimobile2.wikiApplication;

final class PublishStatusListener extends FacebookDialogAdapter
{
    final FacebookManager facebookManager;

    private PublishStatusListener(FacebookManager facebookManager)
    {
        super();
        this.facebookManager = facebookManager;
    }

    /**
     * Package callers use this constructor; the byte argument is never read and only selects it
     * over the private one.
     */
    PublishStatusListener(FacebookManager facebookManager, byte ignored)
    {
        this(facebookManager);
    }

    @Override
    public final void olhce()
    {
        // Only the cancelled-message toast and an onCancel event result here; no bundle or error
        // data is involved.
        Activity activity = (Activity)facebookManager.activityRef.get();
        Toast.makeText(activity, activity.getString(StringResources.cancelledMessage), Toast.LENGTH_SHORT).show();
        wikiApplication.analyticsTracker.trackEvent("FB_Main", "UpdateStatusListener.onCancel", facebookManager.userId, 0);
    }

    @Override
    public final void olhce(Bundle bundle)
    {
        Activity activity = (Activity)facebookManager.activityRef.get();
        // A non-null post_id selects postedWithIdMessage, and an absent key selects postedMessage;
        // the id itself is not added to the toast text.
        String postId = bundle.getString("post_id");
        if(postId != null)
        {
            Toast.makeText(activity, activity.getString(StringResources.postedWithIdMessage), Toast.LENGTH_SHORT).show();
        } else
        {
            Toast.makeText(activity, activity.getString(StringResources.postedMessage), Toast.LENGTH_SHORT).show();
        }
        wikiApplication.analyticsTracker.trackEvent("FB_Main", "UpdateStatusListener.onComplete", facebookManager.userId, 0);
    }

    @Override
    public final void olhce(com.c.a.i error)
    {
        Activity activity = (Activity)facebookManager.activityRef.get();
        // String concatenation prints a null message as "null", so the toast always shows some
        // text after the prefix.
        String errorMessage = error.getMessage();
        // The long toast is used here so the error text stays up longer than
        // the success messages.
        Toast.makeText(activity, "Facebook Error: " + errorMessage, Toast.LENGTH_LONG).show();
        wikiApplication.analyticsTracker.trackEvent("FB_Main", "UpdateStatusListener.onFacebookError", facebookManager.userId, 0);
    }

}
