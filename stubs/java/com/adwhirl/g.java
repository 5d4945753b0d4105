// Stand-in for the AdWhirl SDK's targeting settings (com.adwhirl.g): takes them and does nothing.
package com.adwhirl;

public final class g {

    public static void olhce(int userAge) {
    }

    public static void olhce(h userGender) {
    }

    public static void olhce() {
    }

    public static void rfxhd(String userKeywords) {
    }

    public static void olhce(String userPostalCode) {
    }
}
