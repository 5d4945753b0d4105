/*
 * Dialog button handler that asks the held popup to open its link without dismissing the dialog
 * itself.
 */
package com.d.a.popup;

import android.content.DialogInterface;

/**
 * 点击确定的监听器
 */
final class PopupPositiveListener implements DialogInterface.OnClickListener {
	
	final PopupAd popup;

	PopupPositiveListener(PopupAd popup) {
		this.popup = popup;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		popup.openLink();
	}
}
