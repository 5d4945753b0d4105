/*
 * Holds the arguments of a feed dialog post that postFeed put off because no session was valid,
 * and is handed to login as the action to run after sign-in. The arguments are kept as given,
 * including nulls for the optional image, source, attachment and action link.
 */
package com.brivolix.android_wikimobile2.facebook;

import android.app.Activity;

/**
 * Pending post that was intended to be made to the Facebook wall.
 */
final class PendingFeedPost implements Runnable
{
    final FacebookManager manager;
    private final Activity activity;
    private final String caption;
    private final int descriptionTextId;
    private final String imageUri;
    private final String sourceUri;
    private final String attachmentObject;
    private final String actionName;
    private final String actionLink;

    PendingFeedPost(FacebookManager manager, Activity activity, String caption, int descriptionTextId, String imageUri, String sourceUri, String attachmentObject, String actionName, String actionLink)
    {
        this.manager = manager;
        this.activity = activity;
        this.caption = caption;
        this.descriptionTextId = descriptionTextId;
        this.imageUri = imageUri;
        this.sourceUri = sourceUri;
        this.attachmentObject = attachmentObject;
        this.actionName = actionName;
        this.actionLink = actionLink;
    }

    @Override
    public final void run()
    {
        // Passing false stops postFeed from calling login again if the session is still invalid,
        // so a failed sign-in cannot start another one.
        manager.postFeed(activity, caption, descriptionTextId, imageUri, sourceUri, attachmentObject, actionName, actionLink, false);
    }
}
