package com.brivolix.android_wikimobile2.ads;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Sizes each ad view that AdWhirl adds to its layout to the banner size (50 x 320 dp in pixels).
 */
final class AdWhirlHierarchyListener implements ViewGroup.OnHierarchyChangeListener {

	private final int heightPx;
	private final int widthPx;

	AdWhirlHierarchyListener(AdBannerManager manager, int heightPx, int widthPx) {
		this.heightPx = heightPx;
		this.widthPx = widthPx;
	}

	public void onChildViewAdded(View parent, View child) {
		// Width comes first, as FrameLayout.LayoutParams takes it; the manager argument is not
		// kept.
		child.setLayoutParams(new FrameLayout.LayoutParams(widthPx, heightPx));
	}

	/**
	 * A removed view needs no undoing.
	 */
	public void onChildViewRemoved(View parent, View child) {
	}
}
