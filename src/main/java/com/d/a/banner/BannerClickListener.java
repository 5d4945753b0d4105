/*
 * Forwards each click on the banner view to the click handling of the ad the banner currently
 * holds.
 */
package com.d.a.banner;

import android.view.View;

/**
 * 点击事件监听器
 */
final class BannerClickListener implements View.OnClickListener {

	/**
	 * 引用到 banner
	 */
	final BannerView banner;

	/**
	 * 构造器
	 * 
	 * @param banner
	 */
	BannerClickListener(BannerView banner) {
		this.banner = banner;
	}

	@Override
	public void onClick(View v) {
		this.banner.ad.handleClick();
	}
}
