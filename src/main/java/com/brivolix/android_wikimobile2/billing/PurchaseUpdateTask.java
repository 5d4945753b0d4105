/*
 * Runnable that BillingNotifier.notifyPurchaseUpdate starts on a fresh thread to deliver one
 * purchase state change to the shared listener.
 */
package com.brivolix.android_wikimobile2.billing;

final class PurchaseUpdateTask
  implements Runnable
{
  private final String orderId;
  private final PurchaseState purchaseState;
  private final long time;
  private final String productId;
  
  PurchaseUpdateTask(PurchaseState purchaseState, String productId, long time, String orderId)
  {
    this.purchaseState = purchaseState;
    this.productId = productId;
    this.time = time;
    this.orderId = orderId;
  }
  
  public final void run()
  {
    // Holds the same monitor as the synchronized setListener, so the listener cannot be swapped
    // between the null check and the call.
    synchronized (BillingNotifier.class)
    {
      if (BillingNotifier.listener != null) {
        BillingNotifier.listener.onPurchaseStateChange(this.purchaseState, this.productId, this.time, this.orderId);
      }
    }
  }
}
