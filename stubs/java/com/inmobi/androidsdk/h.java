// Stand-in for the InMobi SDK's interstitial listener (com.inmobi.androidsdk.h).
package com.inmobi.androidsdk;

public interface h {
    /** The ad has loaded. */
    void iizvs();

    void xmzhi();

    void rfxhd();

    void mbmvy();

    void olhce(String message);
}
