/*
 * Positive-button handler for the downgrade dialog: confirming posts the downgrade command to the
 * API server with WikiBilling as the response listener.
 */
package com.brivolix.android_wikimobile2.billing;

import android.app.Activity;
import android.content.DialogInterface;

import com.brivolix.android_wikimobile2.wikiApplication;
import com.brivolix.android_wikimobile2.http.HttpRequestThread;

final class DowngradeConfirmListener implements DialogInterface.OnClickListener {
    final WikiBilling owner;
    private final Activity activity;

    DowngradeConfirmListener(WikiBilling owner, Activity activity) {
        this.owner = owner;
        this.activity = activity;
    }

    public final void onClick(DialogInterface dialog, int id) {
        // The trailing 1L comes back through getMaxAge in WikiBilling.onResponse as the call type
        // that selects the downgrade branch; the request handle is kept in owner.request.
        owner.request = HttpRequestThread.fetch(owner, activity, wikiApplication.apiUrlWithQuery, ("Command=ATTDirectBill&a=" + WikiBilling.downgradeType + "&buyType=MRC&price=" + wikiApplication.maxCount), true, false, 45000, 1L);
    }
}
