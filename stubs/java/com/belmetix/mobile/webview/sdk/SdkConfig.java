// Stand-in for the Belmetix OfferKit SDK's SdkConfig (com.belmetix.mobile.webview.sdk.SdkConfig).
package com.belmetix.mobile.webview.sdk;

import android.app.Application;

import java.util.Locale;

public final class SdkConfig {

    public static SdkConfig getInstance(Application application) {
        return new SdkConfig();
    }

    public String getLocale() {
        return Locale.getDefault().toString();
    }
}
