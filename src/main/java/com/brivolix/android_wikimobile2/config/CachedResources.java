package com.brivolix.android_wikimobile2.config;

/**
 * Per-screen banner percents (0-100) of the article and about screens, from the settings.
 */
public final class CachedResources {

	public static int AD_BANNER_LAYOUT_ID;

	public static int ABOUT_LAYOUT_ID;
}
