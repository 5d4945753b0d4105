// Stand-in for the Flurry SDK's FlurryAgent (com.flurry.android.FlurryAgent): keeps the session it is given.
package com.flurry.android;

import android.content.Context;

public final class FlurryAgent {
    public static String apiKey;
    public static boolean inSession;

    public static void olhce() {
    }

    public static void iizvs() {
    }

    public static void onStartSession(Context context, String key) {
        apiKey = key;
        inSession = true;
    }

    public static void onEndSession(Context context) {
        inSession = false;
    }
}
