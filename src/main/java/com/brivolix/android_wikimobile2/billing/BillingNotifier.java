/*
 * Static hub that holds one BillingListener and forwards billing events to it. Each event is
 * dropped when no listener is set. Purchase updates are handed to PurchaseUpdateTask on a new
 * thread, which locks the class just as the synchronized setListener does. The other notify
 * methods call the listener directly on the caller's thread, without that lock.
 */
package com.brivolix.android_wikimobile2.billing;

import android.app.PendingIntent;
import android.content.Intent;

public class BillingNotifier
{
  /**
   * Shared with PurchaseUpdateTask, which reads it directly; null means events are discarded.
   */
  static BillingListener listener;
  
  public static void dispatchIntent(PendingIntent pendingIntent, Intent intent)
  {
    if (listener != null) {
      listener.startBuyPageActivity(pendingIntent, intent);
    }
  }
  
  public static void notifyPurchaseUpdate(PurchaseState purchaseState, String productId, long purchaseTime, String orderId)
  {
    // A separate thread per update means several updates started close together may reach the
    // listener in any order.
    new Thread(new PurchaseUpdateTask(purchaseState, productId,
            purchaseTime, orderId)).start();
  }
  
  public static void notifyResponse(ResponseCode responseCode)
  {
    if (listener != null) {
      listener.onRequestPurchaseResponse(responseCode);
    }
  }
  
  public static synchronized void setListener(BillingListener newListener)
  {
    listener = newListener;
  }
  
  public static void notifyBillingSupported(boolean supported)
  {
    if (listener != null) {
      listener.onBillingSupported(supported);
    }
  }
  
  public static void notifyRestoreResponse(ResponseCode responseCode)
  {
    if (listener != null) {
      listener.onRestoreTransactionsResponse(responseCode);
    }
  }
}
