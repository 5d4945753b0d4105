// Stand-in for the AdMob SDK's mediation controller (com.google.ads.ae) that the af, ag and ah fragments run steps for.
package com.google.ads;

import android.view.View;

public final class ae {
    final Object xmzhi = new Object();
    Handler olhce;

    /** What the controller reports to. */
    interface Handler {
        void rfxhd(ab ad);

        void olhce(View view, aj ambassador, ai ids);
    }

    /** True once the controller has been destroyed; this stand-in is never destroyed. */
    boolean rfxhd(aj ambassador) {
        return false;
    }

    static void access$200(ae owner, ab ad, d request) {
    }

    static void access$400(ae owner) {
    }
}
