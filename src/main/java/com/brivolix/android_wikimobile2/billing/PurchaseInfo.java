/*
 * Mutable holder for one purchase record, with public fields that the constructor fills once from
 * its six arguments, in parameter order.
 */
package com.brivolix.android_wikimobile2.billing;

public final class PurchaseInfo {

    public PurchaseState state;

    public String  productId;

    public String  orderId;

    public String purchaseToken;

    public long purchaseTime;

    public String  developerPayload;

    public PurchaseInfo(PurchaseState purchaseState, String productId, String orderId, String purchaseToken, long purchaseTime, String developerPayload)
    {
        state = purchaseState;
        this.productId = productId;
        this.orderId = orderId;
        this.purchaseToken = purchaseToken;
        this.purchaseTime = purchaseTime;
        this.developerPayload = developerPayload;
    }
}
