/*
 * Receives the banner request result; a loaded ad is stored on the banner before the click
 * listener is attached and layout is scheduled.
 */
package com.d.a.banner;

import com.adsdk.ads.Ad;
import com.adsdk.ads.AdLoadListener;

/**
 * 加载广告事件监听器
 * 
 */
final class BannerLoadListener implements AdLoadListener {

	/**
	 * 引用到 banner
	 */
	final BannerView banner;

	/**
	 * 构造器
	 * 
	 * @param banner
	 */
	BannerLoadListener(BannerView banner) {
		this.banner = banner;
	}

	@Override
	public void onAdFailed() {
		if (this.banner.adListener != null) {
		}
	}

	@Override
	public void onAdLoaded(Ad ad) {
		this.banner.ad = (BannerAd) ad;
		if (this.banner.adListener != null) {
		}
		this.banner.setOnClickListener(this.banner.clickListener);
		// Layout changes views, so it is posted to the activity's UI thread rather than run on the
		// calling thread.
		this.banner.activity.runOnUiThread(new BannerLayoutUpdater(this));
	}
}
