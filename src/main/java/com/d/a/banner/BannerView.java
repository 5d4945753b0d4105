package com.d.a.banner;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.adsdk.ads.AdListener;
import com.adsdk.ads.AdLoadListener;

/**
 * 创建一个 BannerView，你可以在Activity中添加 BannerView，
 * 用于显示图片广告。
 *
 */
public final class BannerView extends RelativeLayout {
	
	final Activity activity;
	
	/**
	 * 加载监听器
	 */
	final AdLoadListener loadListener;
	
	/**
	 * 点击监听器
	 */
	final View.OnClickListener clickListener;
	
	ImageView imageView;
	
	/**
	 * 广告数据
	 */
	BannerAd ad;
	
	AdListener adListener;
	
	/**
	 * 构造器
	 * 
	 * @param adUnit
	 *            banner的标识
	 * @param activity
	 */
	public BannerView(String adUnit, Activity activity) {
		// Passes a zero byte only to reach the private constructor, which never reads it.
		this(adUnit, activity, (byte) 0);
	}

	/**
	 * 构造器
	 * 
	 * @param adUnit
	 *            banner的标识
	 * @param activity
	 * @param imageSize
	 *            未使用
	 */
	private BannerView(String adUnit, Activity activity, byte imageSize) {
		super(activity);

		// The listeners are built before the request starts, so the load callback always finds
		// them set.
		clickListener = new BannerClickListener(this);
		loadListener = new BannerLoadListener(this);
		this.activity = activity;
		this.imageView = new ImageView(activity);
		this.adListener = null;
		
		// 请求广告，结果回调到 loadListener
		new BannerRequest(activity, adUnit, "mma_banner").load(this.loadListener);
		
		// The image view is sized later, once the ad has loaded.
		addView(imageView);
	}
}
