// Stand-in for the Inneractive SDK's banner factory (com.inneractive.api.ads.a).
package com.inneractive.api.ads;

import android.content.Context;

import java.util.Hashtable;

public final class a {

    public static InneractiveAdView olhce(Context context, String appId, Hashtable<String, String> metaValues) {
        return new InneractiveAdView(context);
    }
}
