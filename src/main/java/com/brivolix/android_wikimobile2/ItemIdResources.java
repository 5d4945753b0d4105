/*
 * Holds menu and view ids. Six literal item ids come first. Then come constants copied from R.menu
 * and R.id, so a field's group does not say which resource type it refers to.
 */
package com.brivolix.android_wikimobile2;

public final class ItemIdResources {

	public final static int id_7f0b0002 = 2131427330;

	public final static int id_7f0b0003 = 2131427331;

	public final static int id_7f0b0000 = 2131427328;

	public final static int id_7f0b0001 = 2131427329;

	public final static int id_7f0b0005 = 2131427333;

	public final static int id_7f0b0004 = 2131427332;

	/** Named resources used by the code. */
	public final static int articleMenu = R.menu.articleMenu;
	/**
	 * This group mixes R.id view ids with two R.menu ids, articleMenu and nearMeMenu, so check the
	 * source before passing one where a view id is expected.
	 */
	public final static int captionText = R.id.captionText;
	public final static int gallery = R.id.gallery;
	public final static int hintText = R.id.hintText;
	public final static int imageView = R.id.imageView;
	public final static int imagesRootLayout = R.id.imagesRootLayout;
	public final static int imagesStatusText = R.id.imagesStatusText;
	public final static int menuClearHistory = R.id.menuClearHistory;
	public final static int menuRefresh = R.id.menuRefresh;
	public final static int menuSaveImage = R.id.menuSaveImage;
	public final static int nearMeMenu = R.menu.nearMeMenu;
	public final static int saveButton = R.id.saveButton;
	public final static int upgradeBanner = R.id.upgradeBanner;
	public final static int upgradeButton = R.id.upgradeButton;
}
