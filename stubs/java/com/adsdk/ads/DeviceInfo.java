// Stand-in for the ad SDK's device description (com.adsdk.ads.DeviceInfo) sent with each ad request.
package com.adsdk.ads;

import android.os.Build;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceInfo {

    public JSONObject toJson() throws JSONException {
        return new JSONObject().put("os", "android").put("os_version", Build.VERSION.RELEASE).put("model", Build.MODEL);
    }
}
