/*
 * Runs one HTTP GET or POST on a background thread and buffers the whole response in memory for a
 * listener. fetch builds a key and looks it up in the static requests table. It reuses a new or
 * running thread stored under that key, or starts a new one, and attaches a fresh result handler
 * either way. run arms a timeout on that handler, calls connect, then calls notifyDone, which
 * drops the table entry and posts a done message. connect posts text and progress messages as it
 * goes, records the outcome in state, and stops early when state turns positive while it runs. The
 * response bytes stay readable until the handler clears them after the listener's onResponse.
 */
package com.brivolix.android_wikimobile2.http;

import android.app.Activity;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;

import com.brivolix.android_wikimobile2.StringResources;
import com.brivolix.android_wikimobile2.locale.LocaleHelper;
import com.brivolix.android_wikimobile2.util.AppUtils;
import com.brivolix.android_wikimobile2.wikiApplication;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Hashtable;
import java.util.Iterator;

/**
 * Fetches a URL on its own thread and reports text, progress and completion
 * through its handler.
 * <br/>
 * Only one request per listener class, max age and parameters runs at a time;
 * a second fetch for the same key reuses the running thread.
 */
public final class HttpRequestThread extends Thread {

    // -1 new, 0 running, 1 skipped, 2 failed, 3 timed out, 4 done
	int state;
    /**
     * Name/value pairs sent as an ampersand-joined body with URL-encoded values; when non-null,
     * connect uses this branch ahead of both usePost and GET.
     */
    public Hashtable postParams;
    /**
     * Query or body text; fetch passes it already encoded unless disableWap is set.
     */
    public String params;
    public String url;
    private HttpHandler mHandler;
    /**
     * Lookup key in requests, set by fetch; notifyDone and run remove the entry stored under it.
     */
    public String key;
    /**
     * Only stored and returned by getMaxAge here; it is also part of the key, so the same params
     * with a different max age run as separate requests.
     */
    private long maxAge;
    public boolean usePost;
    public boolean disableWap;
    /**
     * Delay in milliseconds before the timeout runnable posted in run fires.
     */
    private long timeout;
    /**
     * Set only after a complete read and wraps the same array that getResponseBytes returns.
     */
    private DataInputStream responseStream;
    private byte[] responseBytes;
    /**
     * Declared body length, or for an undeclared length the number of bytes actually read.
     */
    private int responseLength;
    /**
     * Shared by every thread and keyed by key; an entry lives from fetch until notifyDone or run
     * removes it.
     */
    static Hashtable requests = new Hashtable();

    /**
     * Only fetch creates instances; state starts at -1, so fetch still treats a thread that has
     * not started as reusable.
     */
    private HttpRequestThread(String key, String url, String params, boolean usePost, boolean disableWap, long timeout,
            long maxAge) {
        mHandler = null;
        responseStream = null;
        state = -1;
        this.key = key;
        this.url = url;
        this.params = params;
        postParams = null;
        this.usePost = usePost;
        this.disableWap = disableWap;
        // Clearing usePost here means a disableWap request goes through the GET branch in connect
        // unless postParams is set.
        if (this.disableWap) {
            this.usePost = false;
        }
        state = -1;
        this.timeout = timeout;
        this.maxAge = maxAge;
    }

    /**
     * On success state is left at 0, which notifyDone later turns into 4; failures set 2; a
     * positive state set while the request is running makes connect return early.
     */
    private void connect() {
        // Write position used when a bulk read fails and the rest is read byte by byte.
        int fallbackIndex = 0;
        // Progress runs 1 here, 10 before connecting or writing, 20 after, 50 once the status code
        // is in, 50 to 100 while a known-length body arrives, and 100 in notifyDone.
        sendProgress(1);
        sendText(new StringBuilder(String.valueOf(wikiApplication.instance
                .getString(StringResources.connecting))).append("...").toString());
        try {
            String body;
            DataOutputStream dataoutputstream;
            HttpURLConnection connection = null;
            int responseCode = -1;
            // i takes the values 0, 1 and 2, so there are at most three attempts, and an attempt
            // ends the loop once getResponseCode returns anything but -1.
            for (int i = -1; ++i < 3;) {
                // Setting wapProxyOff makes isWapNetwork return false, so retries and disableWap
                // requests skip the WAP host.
                if (i > 0) {
                    wikiApplication.wapProxyOff = true;
                }
                if (disableWap) {
                    wikiApplication.wapProxyOff = true;
                }
                if (postParams != null) {
                    body = "";
                    boolean first = true;
                    for (Iterator iterator = postParams.keySet().iterator(); iterator.hasNext();) {
                        String key = (String) iterator.next();
                        // Example: pairs a="x y" and b="1" give a=x+y&b=1, in the Hashtable's
                        // iteration order; only values are encoded, not keys.
                        body = new StringBuilder(String.valueOf(body)).append(first ? "" : "&").append(key)
                                .append("=").append(URLEncoder.encode((String) postParams.get(key))).toString();
                        first = false;
                    }

                    URL u = new URL(url);
                    connection = (HttpURLConnection) u.openConnection();
                    connection.setInstanceFollowRedirects(true);
                    connection.setRequestMethod("POST");
                    connection.setRequestProperty("Content-Type", "plain/text");
                    connection.setRequestProperty("Content-Length", Integer.toString(body.length()));
                    connection.setUseCaches(false);
                    connection.setDoInput(true);
                    connection.setDoOutput(true);

                    sendProgress(10);
                    dataoutputstream = new DataOutputStream(connection.getOutputStream());
                    dataoutputstream.writeBytes(body);
                    dataoutputstream.flush();
                    dataoutputstream.close();
                    sendProgress(20);
                } else if (!usePost) {
                    URL u;
                    // On the WAP route the request goes to a fixed proxy host, and the full url
                    // with its query becomes the path part.
                    if (isWapNetwork()) {
                        // This appends "?" even when params is null or empty.
                        u = new URL("http", "wireless.cingular.com", -1, new StringBuilder(String.valueOf(url)).append("?").append(params).toString());
                    } else if (params != null && params.length() > 0) {
                        u = new URL(new StringBuilder(String.valueOf(url)).append("?").append(params).toString());
                    } else {
                        u = new URL(url);
                    }

                    sendProgress(10);
                    connection = (HttpURLConnection) u.openConnection();
                    connection.setInstanceFollowRedirects(true);
                    connection.setRequestMethod("GET");
                    connection.connect();
                    sendProgress(20);
                } else {
                    // Taken when usePost is set and postParams is null; AppUtils turns params into
                    // the request body.
                    body = AppUtils.encodePostBody(params);
                    String postUrl = url.replace("/Ctrl", "/CP").replace("/Controller",
                    "/CP");
                    URL u;
                    if (isWapNetwork()) {
                        u = new URL("http", "wireless.cingular.com", -1, postUrl);
                    } else {
                        u = new URL(postUrl);
                    }
                    connection = (HttpURLConnection) u.openConnection();
                    connection.setInstanceFollowRedirects(true);
                    connection.setRequestMethod("POST");
                    connection.setRequestProperty("Content-Type", "plain/text");
                    connection.setRequestProperty("Content-Length", Integer.toString(body.length()));
                    connection.setUseCaches(false);
                    connection.setDoInput(true);
                    connection.setDoOutput(true);
                    sendProgress(10);
                    dataoutputstream = new DataOutputStream(connection.getOutputStream());
                    dataoutputstream.writeBytes(body);
                    dataoutputstream.flush();
                    dataoutputstream.close();
                    sendProgress(20);
                }
                // A positive state set while the request was being sent ends connect here without
                // reading a response.
                if (state > 0) {
                    return;
                }
                // The response is awaited here; -1 means no valid HTTP status was received, which
                // leads to another attempt.
                responseCode = connection.getResponseCode();
                sendProgress(50);
                if (state > 0) {
                    return;
                }
                if (responseCode != -1) {
                    break;
                }
            }

            // Any status other than 200 sends an error text and ends the request as failed.
            if (responseCode != 200) {
                sendText((new StringBuilder("ERROR: rc=")).append(responseCode).toString());
                state = 2;
                return;
            }
            // A missing Content-Length gives -1, so the custom length header is tried next, also
            // defaulting to -1.
            responseLength = connection.getContentLength();
            if (responseLength < 0) {
                responseLength = connection.getHeaderFieldInt("bonfire-content-length", -1);
            }
            if (responseLength > 0) {
                sendText(new StringBuilder(String.valueOf(wikiApplication.instance
                        .getString(StringResources.downloading))).append(" ").append(
                        LocaleHelper.numberFormat.format(responseLength)).append(
                        " ").append(wikiApplication.instance.getString(StringResources.bytes))
                        .toString());
                // Declared lengths above ten million bytes are refused; the exception lands in the
                // outer catch and the request ends as failed.
                if (responseLength > 10000000) {
                    throw new Exception();
                }
                responseBytes = new byte[responseLength];
                DataInputStream datainputstream = new DataInputStream(connection.getInputStream());
                int bytesRead = 0;
                int offset = 0;
                // Reads until read returns -1 or the declared length is in. Example: with a length
                // of 1000 and 400 bytes read, progress is 400*50/1000+50 = 70.
                while (bytesRead != -1 && offset < responseLength) {
                    try {
                        bytesRead = datainputstream.read(responseBytes, offset, responseLength - offset);
                        offset += bytesRead;
                        sendProgress(((offset * 50) / responseLength) + 50);
                        // continue skips the break below, so the loop ends through its condition,
                        // or after the catch has run once.
                        continue;
                    } catch (Exception e) {
                        sendText(new StringBuilder(String.valueOf(wikiApplication.instance
                                .getString(StringResources.downloadInterrupted)))
                                .append(" ")
                                .append(LocaleHelper.numberFormat.format(responseLength))
                                .append(
                                        " ")
                                .append(wikiApplication.instance
                                        .getString(StringResources.bytes))
                                .append(" due to ")
                                .append(e.toString()).toString());

                        // After a bulk read fails, the remaining bytes are written from the bulk
                        // position on.
                        fallbackIndex = offset;
                        int j = datainputstream.read();
                        while (j != -1) {
                            // A body longer than the declared length throws here and fails the
                            // request.
                            if (fallbackIndex >= responseBytes.length) {
                                throw new Exception();
                            }
                            responseBytes[fallbackIndex] = (byte) j;
                            j = datainputstream.read();
                            if (state > 0) {
                                return;
                            }
                            fallbackIndex++;
                        }
                    }
                    break;
                }

                if (state > 0) {
                    return;
                }
                // The stream and getResponseBytes share this array, which has the declared length.
                responseStream = new DataInputStream(new ByteArrayInputStream(responseBytes));
                datainputstream.close();
            } else {
                sendText(wikiApplication.instance.getString(StringResources.downloading));
                // An undeclared length is read one byte at a time into a 300000-byte buffer; a
                // longer body throws and fails the request.
                byte buffer[] = new byte[300000];
                DataInputStream in = new DataInputStream(connection.getInputStream());
                int l = in.read();
                int count = 0;
                while (l != -1) {
                    if (count >= buffer.length) {
                        throw new Exception();
                    }
                    buffer[count] = (byte) l;
                    l = in.read();
                    if (state > 0) {
                        return;
                    }
                    count++;
                }
                // Copies into an exact-size array; for example, a 1234-byte body gives
                // responseBytes and responseLength of 1234.
                responseBytes = new byte[count];
                for (int n = 0; n < count; n++) {
                    responseBytes[n] = buffer[n];
                }

                responseLength = count;
                responseStream = new DataInputStream(new ByteArrayInputStream(responseBytes));
                in.close();
            }
            sendText(new StringBuilder(String.valueOf(wikiApplication.instance
                    .getString(StringResources.downloaded))).append(" ").append(
                    LocaleHelper.numberFormat.format(responseLength))
                    .append(" ").append(wikiApplication.instance.getString(StringResources.bytes))
                    .toString());
        } catch (Exception e) {
            // Any exception from connecting, writing or reading reports connectionFailed, is
            // logged, and marks the request failed with state 2.
            sendText(new StringBuilder(String.valueOf(wikiApplication.instance
                    .getString(StringResources.connectionFailed))).append(" Exception: ").append(e)
                    .toString());
            Log.e("app", (new StringBuilder("HTTPRequestThread.connect() ")).append(e).toString());
            state = 2;
        }
        return;
    }

    /**
     * Called when this fetch is complete; tells the handler it is done.
     */
    final void notifyDone() {
        // Removed before messaging, so when the done message is handled this thread is no longer
        // counted, and a new fetch with the same key starts a fresh thread.
        requests.remove(key);
        if (mHandler == null) {
            Log.e("app", "notifyDone() mHandler was null");
        } else {
            sendProgress(100);
            if (mHandler.listenerRef == null) {
                Log.e("app", "notifyDone() mHandler.mHTTPResultListener was null");
            } else if (mHandler.listenerRef.get() == null) {
                Log.w("app", "notifyDone() mHandler.mHTTPResultListener.get() was null");
            } else {
                // Only a request still at 0 becomes 4, so failed and skipped states stay visible
                // to the listener; if the listener is gone, no done message is sent and state is
                // left as it was.
                if (state == 0) {
                    state = 4;
                }
                Message m = mHandler.obtainMessage();
                Bundle b = new Bundle();
                b.putBoolean("done", true);
                m.setData(b);
                mHandler.sendMessage(m);
            }
        }
    }

    /**
     * Returns the live shared table, not a copy.
     */
    public static Hashtable getRequests() {
        return requests;
    }

    public static HttpRequestThread fetch(HttpRequestListener listener, Activity activity, String url,
            String params, boolean usePost, boolean disableWap, int timeout, long maxAge) {
        // Encoding happens here only when disableWap is false, while the key below uses the raw
        // params.
        String encodedParams = !disableWap ? AppUtils.encodeParams(params) : params;
        // Example: listener class string "class X", maxAge 3600 and params "a=1" give the key
        // "class X3600a=1".
        String key = new StringBuilder(String.valueOf(listener.getClass().toString())).append(maxAge).append(params)
                .toString();
        HttpRequestThread hrt = (HttpRequestThread) requests.get(key);
        boolean currentlyFetching;
        // A thread at -1 or 0 is reused with its original url and settings and is not started
        // again; states 1 to 4 lead to a new thread replacing the entry.
        if (hrt != null && hrt.state <= 0) {
            currentlyFetching = true;
        } else {
            currentlyFetching = false;
            hrt = new HttpRequestThread(key, url, encodedParams, usePost, disableWap, timeout, maxAge);
            requests.put(key, hrt);
        }
        // For a reused thread, replacing mHandler sends all of its later messages to this
        // listener.
        hrt.mHandler = new HttpResultHandler(hrt, listener, activity);
        if (activity != null) {
            activity.setProgressBarIndeterminateVisibility(true);
        }
        if (!currentlyFetching) {
            hrt.start();
        }
        return hrt;
    }

    /**
     * Dropped when no handler is attached; otherwise handled on the handler's thread, where
     * HttpResultHandler passes it to the listener's onProgress.
     */
    private void sendProgress(int i) {
        if (mHandler != null) {
            Message message = mHandler.obtainMessage();
            Bundle b = new Bundle();
            b.putInt("progress", i);
            message.setData(b);
            mHandler.sendMessage(message);
        }
    }

    /**
     * Dropped when no handler is attached; otherwise the listener's showMessage receives it on the
     * handler's thread.
     */
    private void sendText(String text) {
        if (mHandler != null) {
            Message m = mHandler.obtainMessage();
            Bundle b = new Bundle();
            b.putString("text", text);
            m.setData(b);
            mHandler.sendMessage(m);
        }
    }

    /**
     * The WAP route applies only when wapProxyOff is false, networkType is 131, and the active
     * network description names the carrier APN.
     */
    private static boolean isWapNetwork() {
        boolean flag;
        if (wikiApplication.wapProxyOff) {
            flag = false;
        } else if (wikiApplication.networkType != 131) {
            flag = false;
        } else {
            ConnectivityManager ci = (ConnectivityManager) wikiApplication.instance
                    .getSystemService("connectivity");
            NetworkInfo info = ci.getActiveNetworkInfo();
            // A missing active network counts as not WAP.
            if (info != null && info.toString().contains("wap.cingular")) {
                return true;
            }
            flag = false;
        }
        return flag;
    }

    /**
     * Null until a download completes, and null again after clearResponse, which the result
     * handler calls right after onResponse.
     */
    public final byte[] getResponseBytes() {
        return responseBytes;
    }

    public final int getContentLength() {
        return responseLength;
    }

    /**
     * Drops both references to the buffer so it can be garbage-collected.
     */
    public final void clearResponse() {
        responseStream = null;
        responseBytes = null;
    }

    public final DataInputStream getResponseStream() {
        return responseStream;
    }

    /**
     * With connectionsOff set, nothing is fetched and the request reports done with state 1.
     */
    public final void run() {
        if (wikiApplication.connectionsOff) {
            state = 1;
            notifyDone();
        } else {
            // Posted on the handler before connecting, so it fires after timeout milliseconds even
            // while connect is blocked.
            Runnable r = new HttpTimeoutRunnable(this);
            if (mHandler == null) {
                Log.w("app", (new StringBuilder("HTTPRequestThread.run(): hrt ")).append(key).append(
                        " had mHandler null before we even started connection").toString());
                // Without a handler the request leaves the table with no done message, and state
                // stays at -1.
                requests.remove(key);
            } else {
                mHandler.removeCallbacks(r);
                mHandler.postDelayed(r, timeout);
                state = 0;
                connect();
                // If state became 3 during connect, no done message is sent from here.
                if (state != 3) {
                    notifyDone();
                }
            }
        }
    }

    public final long getMaxAge() {
        return maxAge;
    }

    public final int getRequestState() {
        return state;
    }

}
