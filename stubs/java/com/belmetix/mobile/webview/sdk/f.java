// Stand-in for the Belmetix OfferKit SDK's offer (com.belmetix.mobile.webview.sdk.f).
package com.belmetix.mobile.webview.sdk;

public final class f {

    public void itomx() {
    }
}
