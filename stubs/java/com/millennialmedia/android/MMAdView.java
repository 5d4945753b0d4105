// Stand-in for the Millennial Media SDK's MMAdView (com.millennialmedia.android.MMAdView): a labelled placeholder banner; as an interstitial it shows nothing.
package com.millennialmedia.android;

import android.app.Activity;
import android.widget.TextView;

import java.util.Hashtable;

public class MMAdView extends TextView {

    public MMAdView(Activity activity, String apid, String adType, Hashtable<String, String> metaValues) {
        super(activity);
        setText("Ad: Millennial");
    }

    public MMAdView(Activity activity, String apid, String adType, Hashtable<String, String> metaValues, byte unused) {
        this(activity, apid, adType, metaValues);
    }

    public void rfxhd() {
    }
}
