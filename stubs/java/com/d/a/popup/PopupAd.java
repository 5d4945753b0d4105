// Stand-in for the ad SDK's PopupAd (com.d.a.popup.PopupAd): shows its message in a plain dialog.
package com.d.a.popup;

import android.app.Activity;
import android.app.AlertDialog;

import com.adsdk.ads.Ad;
import com.adsdk.ads.AdLoadListener;

public final class PopupAd extends Ad {
    private final String message;

    public PopupAd(String message, String url, Activity activity) {
        super(activity, url);
        this.message = message;
    }

    public void show(AdLoadListener callback) {
        activity.runOnUiThread(new PopupCallbackRunner(this, callback));
    }

    static void access$000(PopupAd popup, AdLoadListener callback) {
        new AlertDialog.Builder(popup.activity)
                .setMessage(popup.message)
                .setPositiveButton(android.R.string.ok, new PopupPositiveListener(popup))
                .setNegativeButton(android.R.string.cancel, new PopupDismissListener(popup))
                .show();
    }

    void openLink() {
        handleClick();
    }
}
