// Stand-in for the ad SDK's InterstitialHelper (com.adsdk.InterstitialHelper): starts the popup ad flow.
package com.adsdk;

import android.app.Activity;

import com.d.a.popup.PopupCallback;
import com.d.a.popup.PopupRequest;

public final class InterstitialHelper {

    public static void show(Activity activity, String key) {
        new PopupRequest(activity, key).load(new PopupCallback());
    }
}
