/*
 * Shows each loaded popup ad, passing itself as the callback; load failures are silently ignored.
 */
package com.d.a.popup;

import com.adsdk.ads.Ad;
import com.adsdk.ads.AdLoadListener;

/**
 * popup 回调，用于展示
 *
 */
public final class PopupCallback implements AdLoadListener {
	
	public PopupCallback() {
	}
	
	@Override
	public void onAdLoaded(Ad ad) {
		((PopupAd) ad).show(this);
	}

	@Override
	public void onAdFailed() {
	}
}
