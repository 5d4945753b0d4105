// Stand-in for the push ads SDK's PromoManager (com.pushads.sdk.PromoManager): it has no promotions, so it shows nothing.
package com.pushads.sdk;

import android.content.Context;

public class PromoManager {

    public PromoManager(Context context) {
    }

    public static void setTestMode(boolean enabled) {
    }

    public void start() {
    }

    public void stop() {
    }

    public void iizvs() {
    }
}
