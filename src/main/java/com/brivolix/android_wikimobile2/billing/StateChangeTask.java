/*
 * Runnable that passes a purchase state to one observer's onPurchaseStateChanged. Product id, time
 * and order id are stored alongside it, and version is fixed at 1.
 */
package com.brivolix.android_wikimobile2.billing;

final class StateChangeTask
  implements Runnable
{
  final BillingListener observer;
  private final String orderId;
  private final PurchaseState purchaseState;
  private final long purchaseTime;
  private final String productId;
  private final int version;
  
  StateChangeTask(BillingListener observer, PurchaseState purchaseState,
                  String productId, long purchaseTime,
                  String orderId) {
    this.observer = observer;
    this.purchaseState = purchaseState;
    this.productId = productId;
    this.version = 1;
    this.purchaseTime = purchaseTime;
    this.orderId = orderId;
  }
  
  public final void run()
  {
    // The call runs on whichever thread runs this task, and no null check guards the observer.
    this.observer.onPurchaseStateChanged(this.purchaseState);
  }
}
