// Stand-in for the InMobi SDK's ErrorCode (com.inmobi.androidsdk.ErrorCode).
package com.inmobi.androidsdk;

public enum ErrorCode {
    NO_FILL,
    INTERNAL_ERROR,
    INVALID_REQUEST,
    NETWORK_ERROR
}
