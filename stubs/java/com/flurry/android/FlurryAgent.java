// Stand-in for the Flurry SDK's FlurryAgent (com.flurry.android.FlurryAgent): sessions do nothing.
package com.flurry.android;

import android.content.Context;

public final class FlurryAgent {

    public static void olhce() {
    }

    public static void iizvs() {
    }

    public static void onStartSession(Context context, String key) {
    }

    public static void onEndSession(Context context) {
    }
}
