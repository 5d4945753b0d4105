package com.brivolix.android_wikimobile2.facebook;

import android.app.Activity;
import android.widget.Toast;

import com.brivolix.android_wikimobile2.wikiApplication;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;

import org.json.JSONException;
import org.json.JSONObject;

public final class UserRequestListener extends FacebookRequestAdapter
{
  final FacebookManager facebookManager;

  public UserRequestListener(FacebookManager facebookManager)
  {
    super();
    this.facebookManager = facebookManager;
  }

  @Override
  public final void onComplete(String response)
  {
    JSONObject jsonObject = null;
    try
    {
      jsonObject = new JSONObject(response);
    }
    catch (JSONException e)
    {
      // unparsable response is reported below as a null object
    }

    // Both a failed parse and a parse that yields no object end up here; like every other failure,
    // the pending login action is dropped.
    if (jsonObject == null)
    {
      facebookManager.clearPendingState();
      wikiApplication.analyticsTracker.trackEvent("FB_Main", "UserRequestListener.onComplete failed with null jsonObject", null, 0);
      // The toast shows a fixed debug string, not the response, on the UI thread while the
      // activity is still there.
      final Activity activity = (Activity)this.facebookManager.activityRef.get();
      if (activity != null)
      {
        activity.runOnUiThread(new Runnable()
        {
          public void run()
          {
            Toast.makeText(activity, "jsonObject==null", Toast.LENGTH_LONG).show();
          }
        });
      }
    }
    else
    {
      // each field is optional; a missing one leaves the previous value in place
      try
      {
        facebookManager.pictureUrl = jsonObject.getString("picture");
      }
      catch (JSONException e)
      {
      }
      try
      {
        facebookManager.name = jsonObject.getString("name");
      }
      catch (JSONException e)
      {
      }
      try
      {
        facebookManager.username = jsonObject.getString("username");
      }
      catch (JSONException e)
      {
      }
      try
      {
        // The id is read last, so an older id stays in the manager if the response omits it.
        facebookManager.userId = jsonObject.getString("id");
      }
      catch (JSONException e)
      {
      }

      // Fields are assigned on the calling thread before posting, so the runnable sees the values
      // written above.
      facebookManager.handler.post(new UserInfoRunnable(this));
    }
  }

  @Override
  public final void olhce(com.c.a.i facebookError, Object state)
  {
    // Each failure path first runs the adapter's default handling, then drops any pending login
    // action so it cannot run later.
    super.olhce(facebookError, state);
    facebookManager.clearPendingState();
    wikiApplication.analyticsTracker.trackEvent("FB_Main", "UserRequestListener.onFacebookError", facebookManager.userId, 0);
  }

  @Override
  public final void olhce(FileNotFoundException ex, Object state)
  {
    super.olhce(ex, state);
    facebookManager.clearPendingState();
    wikiApplication.analyticsTracker.trackEvent("FB_Main", "UserRequestListener.onFileNotFoundException", facebookManager.userId, 0);
  }

  @Override
  public final void olhce(IOException ex, Object state)
  {
    super.olhce(ex, state);
    facebookManager.clearPendingState();
    wikiApplication.analyticsTracker.trackEvent("FB_Main", "UserRequestListener.onIOException", facebookManager.userId, 0);
  }

  @Override
  public final void olhce(MalformedURLException ex, Object state)
  {
    super.olhce(ex, state);
    facebookManager.clearPendingState();
    wikiApplication.analyticsTracker.trackEvent("FB_Main", "UserRequestListener.onMalformedURLException", facebookManager.userId, 0);
  }
}
