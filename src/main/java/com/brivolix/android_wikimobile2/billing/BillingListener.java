/*
 * The billing events a listener must handle. BillingCallback implements opening the buy page and
 * posting purchase-state changes to a Handler, and leaves the other callbacks to its subclasses.
 */
package com.brivolix.android_wikimobile2.billing;

import android.app.PendingIntent;
import android.content.Intent;

/**
 * What the Market billing service reports, through BillingNotifier.
 */
public interface BillingListener {

	void startBuyPageActivity(PendingIntent pendingIntent, Intent intent);

	void onRequestPurchaseResponse(ResponseCode responseCode);

	void onBillingSupported(boolean supported);

	void onRestoreTransactionsResponse(ResponseCode responseCode);

	void onPurchaseStateChange(PurchaseState purchaseState, String productId, long purchaseTime, String orderId);

	void onPurchaseStateChanged(PurchaseState purchaseState);
}
