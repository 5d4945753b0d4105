// Stand-in for the InMobi SDK's interstitial state (com.inmobi.androidsdk.g).
package com.inmobi.androidsdk;

public enum g {
    READY
}
