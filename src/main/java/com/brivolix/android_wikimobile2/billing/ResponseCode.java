/*
 * Response codes looked up by ordinal position, from RESULT_OK at 0 to RESULT_ERROR at 6.
 */
package com.brivolix.android_wikimobile2.billing;

public enum ResponseCode {
    RESULT_OK,
    RESULT_USER_CANCELED,
    RESULT_SERVICE_UNAVAILABLE,
    RESULT_BILLING_UNAVAILABLE,
    RESULT_ITEM_UNAVAILABLE,
    RESULT_DEVELOPER_ERROR,
    RESULT_ERROR;
    
    public static ResponseCode fromIndex(int index) {
        ResponseCode[] values = values();
        // Indices outside 0..6 map to RESULT_ERROR, so an unknown code reads as a generic failure.
        if (index < 0 || index >= values.length) {
            return RESULT_ERROR;
        }
        return values[index];
    }
}
