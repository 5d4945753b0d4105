/*
 * Runs on the UI thread once an ad has loaded. It puts the ad image into the banner's ImageView
 * and sizes it to the parent's width, or to the screen width if there is no parent or its width is
 * 0. The height keeps the image's aspect ratio and is capped at the parent's height. It then shows
 * the parent.
 */
package com.d.a.banner;

import android.graphics.drawable.Drawable;
import android.view.Display;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

/**
 * 用于更新Banner的布局（其实就是调整 ImageView 的尺寸）
 * 
 * 对于 Banner，我们会根据父窗体来调整 ImageView 的大小，
 * 高度不超过父窗体的高度。
 * 
 */
final class BannerLayoutUpdater implements Runnable {

	/**
	 * 引用到 loader
	 */
	final BannerLoadListener loader;

	/**
	 * 构造器
	 * 
	 * @param loader
	 */
	BannerLayoutUpdater(BannerLoadListener loader) {
		this.loader = loader;
	}

	@Override
	public void run() {
		this.loader.banner.imageView.setImageDrawable(this.loader.banner.ad.getImage());

		// 计算需要调整的宽度和高度
		View view = (View) this.loader.banner.getParent();
		Drawable image = this.loader.banner.ad.getImage();
		Display dis = this.loader.banner.activity.getWindowManager().getDefaultDisplay();

		int imageWidth = dis.getWidth();
		// 父窗体有宽度时使用其宽度，否则使用屏幕宽度
		if ((view != null) && (view.getWidth() != 0)) {
			imageWidth = view.getWidth();
		}
		// Integer division keeps the aspect ratio, e.g. width 720 and a 640x100 image give
		// 720*100/640 = 112; a parent 90 high then caps it at 90.
		int imageHeight = imageWidth * image.getIntrinsicHeight() / image.getIntrinsicWidth();
		if ((view != null) && (view.getHeight() != 0)) {
			imageHeight = Math.min(view.getHeight(), imageHeight);
		}

		this.loader.banner.imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		this.loader.banner.imageView.setLayoutParams(new RelativeLayout.LayoutParams(imageWidth, imageHeight));

		// 显示父窗体
		if (view != null) {
			view.setVisibility(View.VISIBLE);
		}
	}
}
