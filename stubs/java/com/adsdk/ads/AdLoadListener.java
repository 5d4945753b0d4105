// Stand-in for the ad SDK's AdLoadListener (com.adsdk.ads.AdLoadListener).
package com.adsdk.ads;

public interface AdLoadListener {
    void onAdLoaded(Ad ad);

    void onAdFailed();
}
