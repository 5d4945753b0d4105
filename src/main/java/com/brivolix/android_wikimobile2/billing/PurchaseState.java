/*
 * Three purchase outcomes, looked up by their ordinal position through fromIndex.
 */
package com.brivolix.android_wikimobile2.billing;

public enum PurchaseState {
    PURCHASED,
    CANCELED,
    REFUNDED;
    
    public static PurchaseState fromIndex(int index) {
        PurchaseState[] values = values();
        if (index < 0 || index >= values.length) {
            // Any index outside 0..2, such as -1 or 3, yields CANCELED instead of throwing.
            return CANCELED;
        }
        return values[index];
    }
}
