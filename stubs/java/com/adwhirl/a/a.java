// Stand-in for the AdWhirl SDK's publisher details (com.adwhirl.a.a): takes them and does nothing.
package com.adwhirl.a;

public final class a {

    public static void olhce(String value) {
    }

    public static void rfxhd(String value) {
    }

    public static void iizvs(String value) {
    }
}
