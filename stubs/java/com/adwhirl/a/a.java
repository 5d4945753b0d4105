// Stand-in for the AdWhirl SDK's publisher details (com.adwhirl.a.a): keeps what it is given.
package com.adwhirl.a;

public final class a {
    public static String company;
    public static String application;
    public static String phone;

    public static void olhce(String value) {
        company = value;
    }

    public static void rfxhd(String value) {
        application = value;
    }

    public static void iizvs(String value) {
        phone = value;
    }
}
