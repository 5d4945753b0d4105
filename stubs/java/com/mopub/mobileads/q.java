// Stand-in for the MoPub SDK's interstitial (com.mopub.mobileads.q): shows nothing.
package com.mopub.mobileads;

import android.app.Activity;

public class q {

    public q(Activity activity, String adUnitId) {
    }

    public void iizvs() {
    }

    public void mbmvy() {
    }
}
