/*
 * Cancel button of the locating dialog: resets the request code so a new request can start, and
 * forgets the dialog.
 */
package com.brivolix.android_wikimobile2.location;

import android.content.DialogInterface;

final class DialogCancelListener implements
android.content.DialogInterface.OnClickListener {
    public final void onClick(DialogInterface dialog, int dialogId) {
        LocationRequester.requestCode = -98;
        LocationRequester.dialog = null;
        dialog.cancel();
    }

}
