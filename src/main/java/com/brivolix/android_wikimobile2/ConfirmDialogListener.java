/*
 * Dialog click handler that clears wikiApplication's shared alert state, whatever button was
 * pressed.
 */
package com.brivolix.android_wikimobile2;

import android.content.DialogInterface;

final class ConfirmDialogListener implements DialogInterface.OnClickListener {
	public void onClick(DialogInterface dialog, int id) {				
		wikiApplication.resetAlertState();
	}
}
