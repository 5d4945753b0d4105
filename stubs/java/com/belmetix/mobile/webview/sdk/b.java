// Stand-in for the Belmetix OfferKit SDK's entry point (com.belmetix.mobile.webview.sdk.b).
package com.belmetix.mobile.webview.sdk;

import android.app.Application;

public final class b {

    public static g olhce(Application application) {
        return new g();
    }
}
