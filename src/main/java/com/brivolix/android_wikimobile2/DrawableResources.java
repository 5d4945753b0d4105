/*
 * Gathers drawable resource ids into static int constants in one holder. The first group is plain
 * literals. The second group, after the existing comment, copies R.drawable fields under the same
 * names. notificationIcon is the icon C2DMReceiver passes for both of its notification formats.
 */
package com.brivolix.android_wikimobile2;

public final class DrawableResources {

	/**
	 * Changing this value changes the status-bar icon of every push notification that C2DMReceiver
	 * posts.
	 */
	public final static int notificationIcon = 2130837577;
	/**
	 * These are fixed literals rather than references to R, so they match real drawables only
	 * while the resource ids stay the same. If the ids are renumbered, each value must be updated
	 * by hand, or it will point at a different or missing drawable.
	 */
	public final static int drawable_7f020084 = 2130837636;
	public final static int drawable_7f020012 = 2130837522;
	public final static int drawable_7f02005e = 2130837598;
	public final static int drawable_7f02007c = 2130837628;
	public final static int drawable_7f02003f = 2130837567;
	public final static int drawable_7f02008c = 2130837644;
	public final static int drawable_7f0200a2 = 2130837666;
	public final static int drawable_7f020011 = 2130837521;
	public final static int drawable_7f020080 = 2130837632;
	public final static int drawable_7f020002 = 2130837506;
	public final static int drawable_7f02003c = 2130837564;
	public final static int drawable_7f02007d = 2130837629;
	public final static int drawable_7f02000f = 2130837519;
	public final static int drawable_7f02003a = 2130837562;
	public final static int drawable_7f020039 = 2130837561;
	public final static int drawable_7f02000e = 2130837518;
	public final static int drawable_7f020079 = 2130837625;
	public final static int drawable_7f02007a = 2130837626;
	public final static int drawable_7f02007f = 2130837631;
	public final static int drawable_7f02008d = 2130837645;
	public final static int drawable_7f020089 = 2130837641;
	public final static int drawable_7f020004 = 2130837508;
	public final static int drawable_7f0200aa = 2130837674;
	public final static int drawable_7f02001a = 2130837530;
	public final static int drawable_7f02008a = 2130837642;
	public final static int drawable_7f020000 = 2130837504;
	public final static int drawable_7f020018 = 2130837528;
	public final static int drawable_7f0200a8 = 2130837672;
	public final static int drawable_7f02003e = 2130837566;
	public final static int drawable_7f020001 = 2130837505;
	public final static int drawable_7f02004b = 2130837579;
	public final static int drawable_7f02008b = 2130837643;
	public final static int drawable_7f02000d = 2130837517;
	public final static int drawable_7f020088 = 2130837640;
	public final static int drawable_7f020019 = 2130837529;
	public final static int drawable_7f02003b = 2130837563;
	public final static int drawable_7f020006 = 2130837510;
	public final static int drawable_7f02003d = 2130837565;
	public final static int drawable_7f02004a = 2130837578;
	public final static int drawable_7f02007e = 2130837630;

	/** Named resources used by the code. */
	public final static int adOverlay = R.drawable.adOverlay;
	/**
	 * Unlike the literals above, these always equal the R.drawable field of the same name. If such
	 * a field is renamed or removed, this line stops compiling.
	 */
	public final static int errorImage = R.drawable.errorImage;
	public final static int ig_profile_sil = R.drawable.ig_profile_sil;
	public final static int imageFailed = R.drawable.imageFailed;
	public final static int imageLoading = R.drawable.imageLoading;
	public final static int loadingImage = R.drawable.loadingImage;
	public final static int menuIcon = R.drawable.menuIcon;
	public final static int noArticleImage = R.drawable.noArticleImage;
	public final static int noImage = R.drawable.noImage;
	public final static int noProfilePic = R.drawable.noProfilePic;
	public final static int profile_unavailable = R.drawable.profile_unavailable;
	public final static int spinnerImage = R.drawable.spinnerImage;
}
