/*
 * Wraps a bitmap in a BitmapDrawable bound to the given Resources, so it scales for their display
 * density.
 */
package com.brivolix.android_wikimobile2.util;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

public final class BitmapUtil {

	public static Drawable toDrawable(Resources res, Bitmap bitmap) {
		return new BitmapDrawable(res, bitmap);
	}
}
