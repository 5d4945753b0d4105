package com.brivolix.android_wikimobile2.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import com.brivolix.android_wikimobile2.StringResources;
import com.brivolix.android_wikimobile2.http.HttpRequestListener;
import com.brivolix.android_wikimobile2.http.HttpRequestThread;
import com.brivolix.android_wikimobile2.locale.LanguageHelper;
import com.brivolix.android_wikimobile2.wikiApplication;

import java.io.DataInputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.net.URLEncoder;

/**
 * Facade class for interacting with the Facebook SDK and for publishing via the WiKi2 server.
 * The Facebook access token and its expiry time are saved in SharedPreferences.
 */
public final class FacebookManager implements HttpRequestListener
{
    /**
     * The Facebook SDK object.
     */
    com.c.a.f facebook;

    /**
     * The Facebook SDK asynchronous call interface.
     */
    private com.c.a.a asyncRunner;

    /**
     * List of permissions that are sought for this application, used unless wikiApplication.facebookPermissions is set.
     */
    private final String[] permissions = new String[] { "publish_stream", "photo_upload", "user_likes" };

    /**
     * Handler to post actions back onto the main UI thread.
     */
    Handler handler;

    /**
     * The action that was requested by the user, to be performed after authentication. 
     * Null if there is no pending action. 
     */
    Runnable pendingLoginAction;

    /**
     * Parameters of the last action, used to repeat it with a dialog.
     */
    private String shareParam1 = null;
    private String shareParam2 = null;
    private String shareParam3 = null;

    /**
     * Cached user data.  
     */
    String username;
    String pictureUrl;
    String name;
    String userId;

    /**
     * The last asynchronous HTTP request started.
     */
    HttpRequestThread pendingRequest;

    /**
     * The last WiKi2 action type requested.
     */
    private int lastActionType = 0;

    /**
     * Weak reference to the current activity, so that the activity isn't held in memory by this manager.
     */
    WeakReference activityRef;

    /**
     * Creates a new Facebook manager. 
     */
    public FacebookManager(Activity activity)
    {
        handler = new Handler();
        activityRef = new WeakReference(activity);
        facebook = new com.c.a.f(wikiApplication.facebookAppId);
        asyncRunner = new com.c.a.a(facebook);

        SharedPreferences savedSession = activity.getSharedPreferences("facebook-session", Context.MODE_PRIVATE);

        // restore the saved session
        facebook.olhce(savedSession.getString("access_token", null));
        // 0 is the default when nothing was saved.
        facebook.olhce(savedSession.getLong("expires_in", 0));
        facebook.olhce();

        // User data is loaded only when the restored session is already valid.
        if (facebook.olhce())
        {
            requestUserData();
        }
    }

    /**
     * Sign into a Facebook account and post to the wall.
     * @param activity The calling Activity.
     * @param onLoggedIn Action to execute next, once the user has successfully signed into their account.
     */
    public final void login(Activity activity, Runnable onLoggedIn)
    {
        // Runs after a successful login; every login error or cancel in LoginListener clears it.
        pendingLoginAction = onLoggedIn;
        activityRef = new WeakReference(activity);

        facebook.olhce
        (
            activity,
            (wikiApplication.facebookPermissions != null ? wikiApplication.facebookPermissions.split(",") : permissions),
            new LoginListener(this, (byte) 0)
        );
        wikiApplication.analyticsTracker.trackEvent("FB_Main", "Login", userId, 0);
    }

    /**
     * Passes an authorization result on to the Facebook SDK.
     */
    public final void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        facebook.olhce(requestCode, resultCode, data);
        wikiApplication.analyticsTracker.trackEvent("FB_Main", "authorizeCallback", userId, 0);
    }

    /**
     * Sets the activity used by later callbacks.
     * @param activity The calling Activity.
     */
    public final void setActivity(Activity activity)
    {
        activityRef = new WeakReference(activity);
    }

    /**
     * Loads basic user info. This should only be called after a successful login. 
     */
    final void requestUserData()
    {
        Bundle params = new Bundle();
        params.putString("fields", "name, picture, username");
        asyncRunner.olhce("me", params, "GET", new UserRequestListener(this));
        wikiApplication.analyticsTracker.trackEvent("FB_Main", "requestUserData", userId, 0);
    }

    /**
     * Call back to handle the result of a request.
     * @param request The request.
     */
    @Override
    public final void onResponse(HttpRequestThread request)
    {
        DataInputStream data = request.getResponseStream();
        int state = request.getRequestState();
        // The request's max age carries the action type passed to fetch in postAction (0 to
        // 3).
        int actionType = (int) request.getMaxAge();

        if (data == null)
        {
            // A missing response body is treated as a failure before data is read.
            state = 2;
        }

        Activity activity = (Activity) activityRef.get();

        // When the activity has been collected, the result is dropped without a message.
        if (activity == null) return;

        // states 2 and 3 are failures, 4 means a response was received
        switch (state)
        {
            case 2:
            case 3:
                Toast.makeText(activity, activity.getString(StringResources.genericErrorMessageId), Toast.LENGTH_LONG).show();
                break;
            case 4:
                try
                {
                    // The response is one result-type byte followed by a UTF string.
                    byte resultType = data.readByte();
                    String wikiResponse = data.readUTF();

                    switch (resultType)
                    {
                        case 0:
                            // posted by the server
                            switch (actionType)
                            {
                                case 0:
                                case 1:
                                case 2:
                                    Toast.makeText(activity, activity.getString(StringResources.shareCompleteMessageId), Toast.LENGTH_SHORT).show();
                                    break;
                                case 3:
                                    Toast.makeText(activity, activity.getString(StringResources.imageShareCompleteMessageId), Toast.LENGTH_SHORT).show();
                                    break;
                            }
                            break;
                        case 21:
                            // the server did not post; share with a dialog instead
                            if (actionType == lastActionType)
                            {
                                switch (actionType)
                                {
                                    case 0:
                                        shareArticleWithDialog(activity, shareParam1, shareParam2);
                                        break;
                                    case 1:
                                        shareVideoWithDialog(activity, shareParam1, shareParam2, shareParam3);
                                        break;
                                    case 2:
                                        shareNewsWithDialog(activity, shareParam1, shareParam2, shareParam3);
                                        break;
                                    case 3:
                                        if (wikiResponse.length() > 0)
                                        {
                                            shareImageWithDialog(activity, shareParam1, shareParam2);
                                        }
                                        else
                                        {
                                            Toast.makeText(activity, activity.getString(StringResources.genericErrorMessageId), Toast.LENGTH_LONG).show();
                                        }
                                        break;
                                }
                            }
                            else
                            {
                                Toast.makeText(activity, activity.getString(StringResources.genericErrorMessageId), Toast.LENGTH_LONG).show();
                                Log.e("FB_Main", "onHTTPStatusMessage() actionType=" + actionType + ", this.mLastActionType=" + this.lastActionType);
                            }

                            // Once this flag is set, every later share goes straight to a dialog
                            // (shareXInstantly) and fb_rate_limited=true is sent.
                            wikiApplication.loggingEnabled = true;
                            break;
                        default:
                            Toast.makeText(activity, activity.getString(StringResources.genericErrorMessageId), Toast.LENGTH_LONG).show();

                            // log out of Facebook
                            activityRef = new WeakReference(activity);
                            // Any other result type is treated as a session problem and logs the
                            // user out.
                            asyncRunner.olhce(activity, new LogoutRequestListener(this, (byte) 0));
                            wikiApplication.analyticsTracker.trackEvent("FB_Main", "Logout", userId, 0);
                            break;
                    }
                }
                catch (IOException e)
                {
                    Toast.makeText(activity, activity.getString(StringResources.genericErrorMessageId), Toast.LENGTH_LONG).show();
                }
            // The IOException case falls through to here and does nothing more.
            default:
                break;
        }
    }

    /**
     * Progress updates are ignored.
     */
    @Override
    public final void onProgress(HttpRequestThread request, int progress)
    {
    }

    /**
     * Text messages are ignored.
     */
    @Override
    public final void showMessage(String text)
    {
    }

    /**
     * Drops the action waiting for a login.
     */
    final void clearPendingState()
    {
        pendingLoginAction = null;
    }

    /**
     * @return The Facebook session while it is valid, else null.
     */
    public final Object getSession()
    {
        return (facebook.olhce() ? facebook : null);
    }

    /**
     * @return The user's chat name when no Facebook ID is known: the Facebook username, else the name.
     */
    public final String getDefaultUserId()
    {
        return (getUsername() != null ? getUsername() : getName());
    }

    /**
     * Runs the action at once with a valid session, else signs in first and then runs it.
     */
    public final void runWithSession(Activity activity, Runnable action)
    {
        if (facebook.olhce())
        {
            action.run();
        }
        else
        {
            login(activity, action);
        }
    }

    /**
     * Get the Facebook username of the signed-in user.
     * @return The username, or null if not signed in.
     */
    public final String getUsername()
    {
        // Cached fields are hidden while the session is invalid, even if they are set.
        return (facebook.olhce() ? username : null);
    }

    /**
     * Get the name of the signed-in user.
     * @return The name, or null if not signed in.
     */
    public final String getName()
    {
        return (facebook.olhce() ? name : null);
    }

    /**
     * Get the picture associated with the signed-in user.
     * @return The image URI of the profile picture, or null if not signed in. 
     */
    public final String getPictureUrl()
    {
        return (facebook.olhce() ? pictureUrl : null);
    }

    /**
     * Get the ID associated with the signed-in user.
     * @return The Facebook user ID, or null if not signed in.
     */
    public final String getUserId()
    {
        return (facebook.olhce() ? userId : null);
    }

    /**
     * Share a news item through the WiKi2 server, or with a dialog when posting is rate limited.
     * @param activity The calling Activity.
     * @param title The article title.
     * @param imageUri The image URI associated with the article (may be null).
     * @param articleUri The web URI of the article.
     */
    public final void shareNewsInstantly(Activity activity, String title, String imageUri, String articleUri)
    {
        // When the server is rate limited, the share goes through the dialog instead of the
        // server.
        if (wikiApplication.loggingEnabled)
        {
            shareNewsWithDialog(activity, title, imageUri, articleUri);
        }
        else
        {
            postAction(activity, 2, title, imageUri, articleUri, true);
            wikiApplication.analyticsTracker.trackEvent("FB_Main", "ShareNewsInstantly", title, 0);
        }
    }

    /**
     * Share an article through the WiKi2 server, or with a dialog when posting is rate limited.
     * @param activity The calling Activity.
     * @param caption The title of the article.
     * @param pictureUrl The image URI associated with the article.
     */
    public final void shareArticleInstantly(Activity activity, String caption, String pictureUrl)
    {
        if (wikiApplication.loggingEnabled)
        {
            shareArticleWithDialog(activity, caption, pictureUrl);
        }
        else
        {
            postAction(activity, 0, caption, pictureUrl, null, true);
            wikiApplication.analyticsTracker.trackEvent("FB_Main", "ShareArticleInstantly", caption, 0);
        }
    }

    /**
     * Share a video to the Facebook wall.
     * @param activity The calling Activity.
     * @param caption The title of the article the video is associated with.
     * @param imageUrl The image URI associated with the video e.g. a thumbnail of the video.
     * @param source The streaming video URI.
     */
    public final void shareVideoInstantly(Activity activity, String caption, String imageUrl, String source)
    {
        if (wikiApplication.loggingEnabled)
        {
            shareVideoWithDialog(activity, caption, imageUrl, source);
        }
        else
        {
            postAction(activity, 1, caption, imageUrl, source, true);
            wikiApplication.analyticsTracker.trackEvent("FB_Main", "ShareVideoInstantly", caption, 0);
        }
    }

    /**
     * Posts an image through the WiKi2 server, and also brings up a share dialog when posting is rate limited.
     * @param activity The calling Activity.
     * @param caption The suggested title of the image. 
     * @param pictureUrl The source image URI.
     * @param source The original file title of the image, from the web article it is from.
     */
    public final void saveImageAndShare(Activity activity, String caption, String pictureUrl, String source)
    {
        // The image is always posted to the server; the dialog is added only when rate limited.
        postAction(activity, 3, caption, pictureUrl, source, true);
        wikiApplication.analyticsTracker.trackEvent("FB_Main", "SaveImageAndShareInstantly", caption, 0);

        if (wikiApplication.loggingEnabled)
        {
            shareImageWithDialog(activity, caption, pictureUrl);
        }
    }

    /**
     * Stores the activity and brings up a Facebook dialog to ask for a user to share an image to the Facebook wall.
     * @param activity The calling Activity.
     * @param caption The suggested title of the image.
     * @param pictureUrl The image source URI.
     */
    private void shareImageWithDialog(Activity activity, String caption, String pictureUrl)
    {
        postFeed(activity, caption, StringResources.imageShareDescriptionId, pictureUrl, null, null, null, null, true);
        wikiApplication.analyticsTracker.trackEvent("FB_Main", "ShareImageWithDialog", caption, 0);
    }

    /**
     * Stores the activity and brings up a Facebook dialog to ask for a user to share a video to their wall.
     * @param activity The calling Activity.
     * @param caption The title of the article the video is associated with.
     * @param imageUrl The image URI associated with the video e.g. a thumbnail of the video.
     * @param source The streaming video URI. 
     */
    private void shareVideoWithDialog(Activity activity, String caption, String imageUrl, String source)
    {
        postFeed(activity, caption, StringResources.videoShareDescriptionId, imageUrl, source, null, null, null, true);
        wikiApplication.analyticsTracker.trackEvent("FB_Main", "ShareVideoWithDialog", caption, 0);
    }

    /**
     * Stores the activity and brings up a Facebook dialog asking for a user to share an article title onto their Facebook wall.
     * @param activity The calling Activity.
     * @param title The article title.
     * @param imageUri The thumbnail associated with the article.
     */
    private void shareArticleWithDialog(Activity activity, String title, String imageUri)
    {
        if (imageUri == null)
        {
            imageUri = "http://images.app.example/wikipedia/wikipedia_logo.png";
        }

        // The search link uses the current language subdomain, and the title is URL-encoded with
        // the platform default charset.
        postFeed(activity, title, StringResources.articleShareDescriptionId, imageUri, null, null, "View Article", "http://" + LanguageHelper.languageCode(wikiApplication.languageId) + ".wikipedia.org/w/index.php?title=Special:Search&search=" + URLEncoder.encode(title), true);
        wikiApplication.analyticsTracker.trackEvent("FB_Main", "ShareArticleWithDialog", title, 0);
    }

    /**
     * Stores the activity and brings up a Facebook dialog asking for a user to share a news article to their Facebook wall.
     * @param activity The calling Activity.
     * @param caption The title of the article.
     * @param pictureUrl The image URI associated with the article.
     * @param sourceUrl The local web address of the article.
     */
    private void shareNewsWithDialog(Activity activity, String caption, String pictureUrl, String sourceUrl)
    {
        postFeed(activity, caption, StringResources.newsShareDescriptionId, pictureUrl, null, null, "View Article", sourceUrl, true);
        wikiApplication.analyticsTracker.trackEvent("FB_Main", "ShareNewsWithDialog", caption, 0);
    }

    /**
     * Stores and posts a Facebook action e.g. publish WiKi2 status update, sharing an image, etc.
     * @param activity The calling Activity.
     * @param actionType The type of action to be posted (0 article, 1 video, 2 news, 3 image).
     * @param p1 Caption, title or related element.
     * @param p2 Image URI, description or related element.
     * @param p3 Video URI, source or related element. 
     * @param tryLogin If false, the login screen will not be opened if the user has not signed into their Facebook account.
     */
    final void postAction(Activity activity, int actionType, String p1, String p2, String p3, boolean tryLogin)
    {
        // store the last action for error recovery etc
        this.lastActionType = actionType;
        // Nulls become "" so the URLEncoder calls and the dialog replay receive no null.
        this.shareParam1 = (p1 == null) ? "" : p1;
        this.shareParam2 = (p2 == null) ? "" : p2;
        this.shareParam3 = (p3 == null) ? "" : p3;
        this.activityRef = new WeakReference(activity);

        if (facebook.olhce())
        {
            switch (actionType)
            {
                case 0:
                case 1:
                case 2: 
                    Toast.makeText(activity, activity.getString(StringResources.shareInProgressMessageId), Toast.LENGTH_SHORT).show();
                    break;
                case 3:
                    Toast.makeText(activity, activity.getString(StringResources.imageShareInProgressMessageId), Toast.LENGTH_SHORT).show();
                    break;
            }

            // The name is still null while the user data request started at sign-in or start
            // is running, and is then sent empty.
            String postParameters =
                    "&fb_action=" + actionType +
                            "&fb_uid=" + userId +
                            "&fb_name=" + URLEncoder.encode(name == null ? "" : name) +
                            "&fb_at=" + URLEncoder.encode(facebook.rfxhd()) +
                            "&fb_exp=" + facebook.iizvs() +
                            "&fb_appname=" + URLEncoder.encode(activity.getString(StringResources.appName)) +
                            "&fb_pkgname=" + wikiApplication.packageName +
                            "&fb_p1=" + URLEncoder.encode(shareParam1) +
                            "&fb_p2=" + URLEncoder.encode(shareParam2) +
                            "&fb_p3=" + URLEncoder.encode(shareParam3) +
                            "&fb_rate_limited=" + wikiApplication.loggingEnabled;

            String method = "Command=Wiki2_Facebook" + postParameters;
            // The timeout is 45000 ms, and actionType is passed in the max-age slot that
            // onResponse reads back.
            pendingRequest = HttpRequestThread.fetch(this, activity, wikiApplication.apiUrlWithQuery, method, true, false, 45000, actionType);
        }
        else if (tryLogin)
        {
            // Retries after login with tryLogin false, so a failed login cannot loop.
            login(activity, new PendingActionPost(this, activity, actionType, p1, p2, p3));
        }
    }

    /**
     * Stores and shows a Facebook dialog to allow a user to post a wall item with optional title, image, action button, description and source.
     * @param activity The calling Activity.
     * @param caption The title of the wall post.
     * @param descriptionTextId The resource ID of the text to post to the Facebook story. Will replace any XX in the text with the user name, any YY with the app name, any ZZ with the caption.
     * @param imageUri The image to post (may be null).
     * @param sourceUri The source web page of the item (may be null).
     * @param attachmentObject The value sent as object_attachment with the post (may be null).
     * @param actionName The title of a button linking to a web page related to the item.
     * @param actionLink The web address of the link related to the item.
     * @param tryLogin If false, the login screen will not be opened if the user has not signed into their Facebook account.
     */
    final void postFeed(Activity activity, String caption, int descriptionTextId, String imageUri, String sourceUri, final String attachmentObject, String actionName, String actionLink, boolean tryLogin)
    {
        activityRef = new WeakReference(activity);

        if (facebook.olhce())
        {
            Bundle params = new Bundle();
            params.putString("name", activity.getString(StringResources.appName));
            params.putString("caption", caption);
            // XX becomes the user name, YY the app name and ZZ the caption; a null name or caption
            // throws NullPointerException.
            params.putString("description", activity.getString(descriptionTextId).replace("XX", name).replace("YY", activity.getString(StringResources.appName)).replace("ZZ", caption));
            if (imageUri != null) params.putString("picture", imageUri);
            if (sourceUri != null) params.putString("source", sourceUri);

            String linkUri = "http://fb.share.example/android.jsp?id=" + wikiApplication.packageName + "&referrer=utm_source%3Dfacebook%26utm_medium%3DFeedDialog%26utm_campaign%3D" + wikiApplication.campaignName;
            params.putString("link", linkUri);

            // add an action link to try the related item on the web
            if (actionName != null && actionLink != null) 
            {
                // Name and link go into the JSON unescaped, so a quote in either one breaks the
                // JSON.
                params.putString("actions", "[{\"name\":\"" + actionName + "\",\"link\":\"" + actionLink + "\"}]");
            }

            if (attachmentObject != null) 
            {
                params.putString("object_attachment", attachmentObject);
            }

            facebook.olhce(activity, "feed", params, new PublishStatusListener(this, (byte) 0));
        }
        else if (tryLogin)
        {
            // Runs after login with tryLogin false, so the login is not opened a second time.
            login(activity, new PendingFeedPost(this, activity, caption, descriptionTextId, imageUri, sourceUri, attachmentObject, actionName, actionLink));
        }
    }
}
