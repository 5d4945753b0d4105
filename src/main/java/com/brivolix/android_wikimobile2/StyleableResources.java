/*
 * Holds int arrays of attribute ids. Only the last is built from a platform constant; the others
 * are literals that must follow resource ids by hand.
 */
package com.brivolix.android_wikimobile2;

public final class StyleableResources {
	
	public final static int[] styleable_0101004c = { 16842828 };

	public final static int[] styleable_7f010000 = { 2130771968, 2130771969, 2130771970 };

	public final static int[] styleable_01010094 = { 16842900 };

	public final static int[] styleable_7f010003 = { 2130771971, 2130771972, 2130771973, 2130771974, 2130771975 };

	/** Named resources used by the code. */
	public final static int[] galleryAttrs = { android.R.attr.galleryItemBackground };
}
