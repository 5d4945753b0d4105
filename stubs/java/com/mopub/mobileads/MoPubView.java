// Stand-in for the MoPub SDK's MoPubView (com.mopub.mobileads.MoPubView): a labelled placeholder banner.
package com.mopub.mobileads;

import android.content.Context;
import android.widget.TextView;

public class MoPubView extends TextView {

    public MoPubView(Context context) {
        super(context);
        setText("Ad: MoPub");
    }

    public void iizvs(String adUnitId) {
    }

    public void mbmvy(String keywords) {
    }

    /** Loads an ad; the placeholder stays as it is. */
    public void olhce() {
    }

    public void rfxhd() {
    }
}
