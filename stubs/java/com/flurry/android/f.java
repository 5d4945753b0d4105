// Stand-in for the Flurry SDK's AppCircle controller (com.flurry.android.f).
package com.flurry.android;

import android.content.Context;

public final class f {
    private static final b banners = new b();
    boolean kepyp;

    public static b rfxhd() {
        return banners;
    }

    /** First step: sets the controller up once. */
    static void access$300(f controller, Context context) {
        controller.kepyp = true;
    }

    /** Second step: would refresh the ads; this stand-in has none. */
    static void access$400(f controller, Context context, boolean forceRefresh) {
    }
}
