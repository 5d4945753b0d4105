// Stand-in for the Android Market in-app billing service (BillingService). It reports billing as
// supported, answers every purchase request as not paid (the user backs out) and a restore with no
// purchases. Only a test's own call to reportPurchaseState makes it report a purchase, a cancel or
// a refund.
package com.brivolix.android_wikimobile2.billing;

import android.content.Context;

public class BillingService {

	private static int orders;

	public void setContext(Context context) {
	}

	public boolean checkBillingSupported() {
		BillingNotifier.notifyBillingSupported(true);
		return true;
	}

	public boolean requestPurchase(String productId) {
		BillingNotifier.notifyResponse(ResponseCode.RESULT_USER_CANCELED);
		return true;
	}

	public boolean restoreTransactions() {
		BillingNotifier.notifyRestoreResponse(ResponseCode.RESULT_OK);
		return true;
	}

	/**
	 * For tests only: the Market reports a purchase state change for a product.
	 */
	public static void reportPurchaseState(PurchaseState state, String productId) {
		BillingNotifier.notifyPurchaseUpdate(state, productId, System.currentTimeMillis(), "order-" + ++orders);
	}
}
