// Stand-in for the Inneractive SDK's InneractiveAdView (com.inneractive.api.ads.InneractiveAdView): a labelled placeholder banner.
package com.inneractive.api.ads;

import android.content.Context;
import android.widget.TextView;

public class InneractiveAdView extends TextView {

    InneractiveAdView(Context context) {
        super(context);
        setText("Ad: Inneractive");
    }
}
