// Stand-in for the AdMob SDK's AdView (com.google.ads.AdView): a labelled placeholder banner.
package com.google.ads;

import android.app.Activity;
import android.widget.TextView;

public class AdView extends TextView {

    public AdView(Activity activity, g size, String adUnitId) {
        super(activity);
        setText("Ad: AdMob");
    }

    /** Loads an ad for the request; the placeholder stays as it is. */
    public void olhce(d request) {
    }
}
