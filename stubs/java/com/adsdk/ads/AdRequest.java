// Stand-in for the ad SDK's AdRequest (com.adsdk.ads.AdRequest): POSTs the request body as JSON and parses the reply.
package com.adsdk.ads;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class AdRequest {
    protected final Activity activity;
    protected final String adUnit;
    protected final DeviceInfo deviceInfo = new DeviceInfo();

    public AdRequest(Activity activity, String adUnit) {
        this.activity = activity;
        this.adUnit = adUnit;
    }

    public abstract JSONObject getRequestBody();

    public abstract Ad parseAd(String response);

    public abstract String getUrl();

    /** Loads on a background thread and reports to the listener from there. */
    public void load(final AdLoadListener listener) {
        new Thread() {
            @Override
            public void run() {
                Ad ad = null;
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(getUrl()).openConnection();
                    conn.setDoOutput(true);
                    conn.setRequestProperty("Content-Type", "application/json");
                    OutputStream out = conn.getOutputStream();
                    out.write(String.valueOf(getRequestBody()).getBytes("UTF-8"));
                    out.close();
                    InputStream in = conn.getInputStream();
                    ad = parseAd(new String(in.readAllBytes(), "UTF-8"));
                    in.close();
                } catch (IOException e) {
                    Log.w("AdRequest", "Ad request failed: " + e);
                }
                if (ad != null) {
                    listener.onAdLoaded(ad);
                } else {
                    listener.onAdFailed();
                }
            }
        }.start();
    }

    protected String buildUrl(String kind, String adUnit) {
        return "http://ads.adsdk.example/" + kind + "/" + adUnit;
    }

    /** Fetches the first link with rel "image"; null when there is none or it does not load. */
    protected Drawable loadImage(JSONArray links) {
        String href = findLink(links, "image");
        if (href == null) {
            return null;
        }
        try {
            InputStream in = new URL(href).openStream();
            BitmapDrawable image = new BitmapDrawable(activity.getResources(), BitmapFactory.decodeStream(in));
            in.close();
            return image.getBitmap() == null ? null : image;
        } catch (IOException e) {
            Log.w("AdRequest", "Ad image failed: " + e);
            return null;
        }
    }

    /** The first link with rel "click". */
    protected String getClickUrl(JSONArray links) {
        return findLink(links, "click");
    }

    private static String findLink(JSONArray links, String rel) {
        for (int i = 0; i < links.length(); i++) {
            JSONObject link = links.optJSONObject(i);
            if (link != null && rel.equals(link.optString("rel"))) {
                return link.optString("href", null);
            }
        }
        return null;
    }
}
