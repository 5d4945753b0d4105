// Stand-in for the Flurry SDK's AppCircle (com.flurry.android.b): its banners are labelled placeholders.
package com.flurry.android;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

public final class b {

    public View olhce(Activity activity, String hookName) {
        TextView banner = new TextView(activity);
        banner.setText("Ad: Flurry");
        return banner;
    }
}
