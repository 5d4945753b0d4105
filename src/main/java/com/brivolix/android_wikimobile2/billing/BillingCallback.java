package com.brivolix.android_wikimobile2.billing;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;

/**
 * Base of the billing observer: opens the Market's buy page and hands each purchase update to the
 * UI thread.
 */
abstract class BillingCallback implements BillingListener {

	private final Activity activity;
	private final Handler handler;

	BillingCallback(Activity activity, Handler handler) {
		this.activity = activity;
		this.handler = handler;
	}

	public void startBuyPageActivity(PendingIntent pendingIntent, Intent intent) {
		try {
			// No fill-in flags or masks; any failure to start is logged, not thrown.
			activity.startIntentSender(pendingIntent.getIntentSender(), intent, 0, 0, 0);
		} catch (Exception e) {
			Log.e("wiki_Billing", "startBuyPageActivity(): " + e);
		}
	}

	public void onPurchaseStateChange(PurchaseState purchaseState, String productId, long purchaseTime, String orderId) {
		// Posted rather than run here: the update runs on the handler's looper after this call
		// returns.
		handler.post(new StateChangeTask(this, purchaseState, productId, purchaseTime, orderId));
	}
}
