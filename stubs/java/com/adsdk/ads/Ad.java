// Stand-in for the ad SDK's Ad (com.adsdk.ads.Ad): a loaded ad that opens its click URL.
package com.adsdk.ads;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public class Ad {
    protected final Activity activity;
    protected final String clickUrl;

    public Ad(Activity activity, String clickUrl) {
        this.activity = activity;
        this.clickUrl = clickUrl;
    }

    public void handleClick() {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(clickUrl)));
    }
}
