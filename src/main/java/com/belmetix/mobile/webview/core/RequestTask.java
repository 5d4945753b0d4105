/*
 * Sends one HTTP GET or POST with optional headers on an AsyncTask background thread and logs the
 * response status line. execute must receive three parameters in order: the URL as a String, a
 * Boolean that selects GET when true and POST when false, and a Map of header names to values or
 * null. doInBackground hands them to executeRequest. Its Integer result is what onPostExecute
 * receives on the main thread.
 */
package com.belmetix.mobile.webview.core;

import android.os.AsyncTask;
import android.util.Log;

import java.io.IOException;
import java.net.ProxySelector;
import java.util.Iterator;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.ProxySelectorRoutePlanner;
import org.apache.http.params.BasicHttpParams;

/**
 * A request task
 *
 */
public final class RequestTask
    extends AsyncTask
{

    // ============================ Member(s) ========================================================================

    private RequestListener listener = null;


    // ============================ Public Method(s) =================================================================

    @Override
    protected Object doInBackground(Object... parameters)
    {
        return executeRequest(parameters);
    }

    @Override
    protected void onCancelled()
    {
        if (listener != null)
        {

        }
    }

    @Override
    protected void onPostExecute(Object data)
    {
        if (listener != null)
        {

        }
    }

    @Override
    protected void onPreExecute()
    {
        if (listener != null)
        {

        }
    }


    // ============================ Private Static Method(s) =========================================================

    private static Integer executeRequest(Object... parameters)
    {
        // Fewer than three parameters or other types throw in the background thread; for example,
        // a single parameter gives ArrayIndexOutOfBoundsException.
        String url = (String)parameters[0];
        boolean isGetMethod = ((Boolean)parameters[1]).booleanValue();
        Map headers = (Map)parameters[2];

        BasicHttpParams httpParams = new BasicHttpParams();
        // A new client is built for each request, so no connections or cookies carry over between
        // tasks.
        DefaultHttpClient httpClient = new DefaultHttpClient(httpParams);
        // Routed through the system proxy setting, as Android's own DefaultHttpClient does.
        httpClient.setRoutePlanner(new ProxySelectorRoutePlanner(httpClient.getConnectionManager().getSchemeRegistry(), ProxySelector.getDefault()));
        HttpRequestBase method = null;

        // POST is sent with headers only; no request body is set.
        if(isGetMethod)
        {
            //is get
            method = new HttpGet(url);
        }
        else
        {
            //is post
            method = new HttpPost(url);
        }

        //add the headers to the request object
        if (headers != null)
        {
            // Every key and value must be a String, otherwise the cast throws.
            Iterator keys = headers.keySet().iterator();
            while (keys.hasNext())
            {
                String headerName = (String)keys.next();
                String headerValue = (String)headers.get(headerName);
                method.addHeader(headerName, headerValue);
            }
        }

        int responseCode = 0;
        // Protocol and network failures are logged, not rethrown, so the task finishes normally
        // either way.
        try
        {
            HttpResponse response = httpClient.execute(method);
            // The log line includes the full header map.
            Log.d("OfferKit", "Posted request to " + url + " Headers are " + headers + " Response is " + response.getStatusLine());
        }
        catch (ClientProtocolException ex)
        {
            Log.e("OfferKit", "Unknow http request client protocol", ex);
        }
        catch (IOException ex)
        {
            Log.e("OfferKit", "Error posting http request", ex);
        }

        return Integer.valueOf(responseCode);
    }

}
