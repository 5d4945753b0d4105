/*
 * Negative-button handler for the downgrade dialog built in WikiBilling.showDowngradeDialog; it
 * only cancels the dialog and sends nothing.
 */
package com.brivolix.android_wikimobile2.billing;

import android.content.DialogInterface;

final class CancelDowngradeListener implements DialogInterface.OnClickListener {
    final WikiBilling owner;

    CancelDowngradeListener(WikiBilling owner) {
        this.owner = owner;
    }

    public final void onClick(DialogInterface dialog, int id) {
        dialog.cancel();
    }
}
