// Stand-in for the Belmetix OfferKit SDK's offer session (com.belmetix.mobile.webview.sdk.g): it holds no registration info and shows no offer.
package com.belmetix.mobile.webview.sdk;

public final class g {

    public f twbzc() {
        return new f();
    }

    /** Whether the user's registration info is already stored. */
    public boolean iizvs() {
        return false;
    }

    public void olhce(f offer) {
    }
}
