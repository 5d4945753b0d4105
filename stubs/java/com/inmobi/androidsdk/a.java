// Stand-in for the InMobi SDK's interstitial (com.inmobi.androidsdk.a): loading makes it ready at once; showing shows nothing.
package com.inmobi.androidsdk;

import android.app.Activity;

public class a {
    private h listener;
    private g state;

    public a(Activity activity, String appId) {
    }

    public void olhce(h listener) {
        this.listener = listener;
    }

    public g olhce() {
        return state;
    }

    public void rfxhd() {
    }

    public void olhce(j request) {
        state = g.READY;
        listener.iizvs();
    }
}
