/*
 * Re-exports the generated menu resource ids so that screens refer to their menus through this
 * class.
 */
package com.brivolix.android_wikimobile2;

/**
 * Menu resource ids.
 */
public final class MenuResources {
	public final static int googleImagesMenu = R.menu.googleImagesMenu;
	public final static int historyMenu = R.menu.historyMenu;
	public final static int liveFeedMenu = R.menu.liveFeedMenu;
	public final static int main_menu = R.menu.main_menu;
}
