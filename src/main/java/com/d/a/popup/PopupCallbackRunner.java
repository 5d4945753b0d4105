/*
 * Runnable pairing a popup with a load listener that, when run, passes both to PopupAd's static
 * access$000.
 */
package com.d.a.popup;

import com.adsdk.ads.AdLoadListener;

/**
 * popup 回调执行器
 */
final class PopupCallbackRunner implements Runnable {

	final PopupAd popup;

	final AdLoadListener callback;

	PopupCallbackRunner(PopupAd popup, AdLoadListener callback) {
		this.popup = popup;
		this.callback = callback;
	}

	@Override
	public void run() {
		PopupAd.access$000(this.popup, this.callback);
	}
}
