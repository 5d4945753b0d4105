// Stand-in for the AdMob SDK's argument checks (com.google.ads.util.b).
package com.google.ads.util;

public final class b {

    public static void olhce(String value) {
        if (value == null || value.length() == 0) {
            throw new IllegalArgumentException("empty string");
        }
    }
}
