/*
 * Dialog button handler that closes the dialog when its button is pressed, regardless of which
 * button.
 */
package com.d.a.popup;

import android.content.DialogInterface;

/**
 * 点击取消的监听器
 */
final class PopupDismissListener implements DialogInterface.OnClickListener {
	
	final PopupAd popup;

	PopupDismissListener(PopupAd popup) {
		this.popup = popup;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
