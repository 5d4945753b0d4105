/*
 * Negative-button handler for the direct-bill upgrade dialog in WikiBilling.showUpgradeDialog; it
 * only cancels the dialog and sends nothing.
 */
package com.brivolix.android_wikimobile2.billing;

import android.content.DialogInterface;

final class CancelUpgradeListener implements DialogInterface.OnClickListener {
    final WikiBilling owner;

    CancelUpgradeListener(WikiBilling owner) {
        this.owner = owner;
    }

    public final void onClick(DialogInterface dialog, int id) {
        dialog.cancel();
    }
}
