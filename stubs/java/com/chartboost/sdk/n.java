// Stand-in for the Chartboost SDK (com.chartboost.sdk.n): its interstitials show nothing.
package com.chartboost.sdk;

import android.app.Activity;

public class n {
    private static final n instance = new n();

    public static n olhce(Activity activity) {
        return instance;
    }

    public void olhce(String appId) {
    }

    public void rfxhd(String appSignature) {
    }

    public void iizvs(String location) {
    }

    public void mbmvy() {
    }
}
