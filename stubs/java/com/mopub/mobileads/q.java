// Stand-in for the MoPub SDK's interstitial (com.mopub.mobileads.q): showing it opens a plain dialog.
package com.mopub.mobileads;

import android.app.Activity;
import android.app.AlertDialog;

public class q {
    private final Activity activity;

    public q(Activity activity, String adUnitId) {
        this.activity = activity;
    }

    public void iizvs() {
        new AlertDialog.Builder(activity).setMessage("Ad: MoPub").show();
    }

    public void mbmvy() {
    }
}
