// Stand-in for the ad SDK's SimpleAdRequest (com.adsdk.ads.SimpleAdRequest): a request whose body is the device only.
package com.adsdk.ads;

import android.app.Activity;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class SimpleAdRequest extends AdRequest {

    public SimpleAdRequest(Activity activity, String adUnit) {
        super(activity, adUnit);
    }

    @Override
    public JSONObject getRequestBody() {
        try {
            return new JSONObject().put("device", deviceInfo.toJson());
        } catch (JSONException e) {
            return null;
        }
    }
}
