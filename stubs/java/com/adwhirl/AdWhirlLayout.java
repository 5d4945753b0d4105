// Stand-in for the AdWhirl SDK's AdWhirlLayout (com.adwhirl.AdWhirlLayout): a layout holding a labelled placeholder.
package com.adwhirl;

import android.app.Activity;
import android.widget.FrameLayout;
import android.widget.TextView;

public class AdWhirlLayout extends FrameLayout {
    /** The app's handler for AdWhirl's custom events. */
    public interface AdWhirlInterface {
    }

    public AdWhirlLayout(Activity activity, String key) {
        super(activity);
        olhce();
    }

    /** Rotates to a new ad: the placeholder is replaced by a fresh one. */
    public void olhce() {
        removeAllViews();
        TextView label = new TextView(getContext());
        label.setText("Ad: AdWhirl");
        addView(label);
    }

    public void olhce(AdWhirlInterface adWhirlInterface) {
    }
}
