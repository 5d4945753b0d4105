// Stand-in for the ad SDK's obfuscated entry point (com.d.a, here a_2): starts the popup ad flow.
package com.d;

import android.app.Activity;

import com.d.a.popup.PopupCallback;
import com.d.a.popup.PopupRequest;

public final class a_2 {

    public static void olhce(Activity activity, String key) {
        new PopupRequest(activity, key).load(new PopupCallback());
    }
}
