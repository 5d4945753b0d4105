package com.d.a.banner;

import android.app.Activity;
import android.graphics.drawable.Drawable;

import com.adsdk.ads.Ad;

/**
 * 用于（banner)广告的数据类
 * 
 */
public final class BannerAd extends Ad {

	private Drawable image;

	/**
	 * 构造器
	 * 
	 * @param image
	 * @param clickUrl
	 * @param activity
	 */
	public BannerAd(Drawable image, String clickUrl, Activity activity) {
		// The base Ad keeps the click URL and handles clicks, so only the image is stored here.
		super(activity, clickUrl);
		this.image = image;
	}

	/**
	 * 获取图片
	 * 
	 * @return
	 */
	public Drawable getImage() {
		return this.image;
	}
}
