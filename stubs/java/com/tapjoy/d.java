// Stand-in for the Tapjoy SDK's TapjoyConnect (com.tapjoy.d): it has no ads, so requests get no answer and nothing is shown.
package com.tapjoy;

public class d {
    private static final d instance = new d();

    public static d olhce() {
        return instance;
    }

    public static void olhce(k notifier) {
    }

    public static void olhce(p notifier) {
    }

    public void rfxhd() {
    }
}
