// Stand-in for the InMobi SDK's AdFetchException (com.inmobi.androidsdk.impl.AdFetchException).
package com.inmobi.androidsdk.impl;

public class AdFetchException extends Exception {
    private final int errorCode;

    public AdFetchException(int errorCode) {
        super("Ad fetch failed with code " + errorCode);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
