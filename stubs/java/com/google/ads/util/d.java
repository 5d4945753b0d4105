// Stand-in for the AdMob SDK's logger (com.google.ads.util.d).
package com.google.ads.util;

import android.util.Log;

public final class d {

    public static void olhce(String message) {
        Log.d("Ads", message);
    }
}
