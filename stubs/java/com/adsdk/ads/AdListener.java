// Stand-in for the ad SDK's AdListener (com.adsdk.ads.AdListener).
package com.adsdk.ads;

public interface AdListener {
}
