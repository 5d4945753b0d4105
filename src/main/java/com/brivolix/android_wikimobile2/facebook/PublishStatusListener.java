package com.brivolix.android_wikimobile2.facebook;

import android.app.Activity;
import android.content.Context;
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

    PublishStatusListener(FacebookManager facebookManager, byte ignored)
    {
        this(facebookManager);
    }

    @Override
    public final void olhce()
    {
        // A cancelled dialog only shows a short toast and logs an event; no manager state changes.
        Activity activity = (Activity)facebookManager.activityRef.get();
        Context context = activity;
        int messageId = StringResources.cancelledMessage;
        Toast.makeText(context, context.getString(messageId), 0).show();
        wikiApplication.analyticsTracker.trackEvent("FB_Main", "UpdateStatusListener.onCancel", facebookManager.userId, 0);
    }

    @Override
    public final void olhce(Bundle bundle)
    {
        Activity activity = (Activity)facebookManager.activityRef.get();
        // When "post_id" is present the post-with-id message is shown, otherwise the plain posted
        // message; either way it counts as success.
        String postId = bundle.getString("post_id");
        if(postId != null)
        {
            Context context = activity;
            int messageId = StringResources.postedWithIdMessage;
            Toast.makeText(context, context.getString(messageId), 0).show();
        } else
        {
            Context context = activity;
            int messageId = StringResources.postedMessage;
            Toast.makeText(context, context.getString(messageId), 0).show();
        }
        // Event labels say UpdateStatusListener, so analytics reports group these under that name
        // rather than this class's.
        wikiApplication.analyticsTracker.trackEvent("FB_Main", "UpdateStatusListener.onComplete", facebookManager.userId, 0);
    }

    @Override
    public final void olhce(com.c.a.i error)
    {
        Activity activity = (Activity)PublishStatusListener.this.facebookManager.activityRef.get();
        String errorMessage = error.getMessage();
        // The duration flag 1 is the long toast, used here so the error text stays up longer than
        // the success messages.
        Toast.makeText(activity, (new StringBuilder()).append("Facebook Error: ").append(errorMessage).toString(), 1).show();
        wikiApplication.analyticsTracker.trackEvent("FB_Main", "UpdateStatusListener.onFacebookError", facebookManager.userId, 0);
    }

}
