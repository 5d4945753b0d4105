// Stand-in for the AdWhirl SDK's targeting settings (com.adwhirl.g): keeps what it is given.
package com.adwhirl;

public final class g {
    public static int age;
    public static h gender;
    public static String keywords;
    public static String postalCode;

    public static void olhce(int userAge) {
        age = userAge;
    }

    public static void olhce(h userGender) {
        gender = userGender;
    }

    public static void olhce() {
    }

    public static void rfxhd(String userKeywords) {
        keywords = userKeywords;
    }

    public static void olhce(String userPostalCode) {
        postalCode = userPostalCode;
    }
}
