// Stand-in for the InMobi SDK's SdkLogger (com.inmobi.androidsdk.impl.SdkLogger).
package com.inmobi.androidsdk.impl;

public final class SdkLogger {
    public static boolean debugEnabled;
}
