package com.brivolix.android_wikimobile2.ads;

import android.app.Activity;
import android.content.Context;

import com.adwhirl.AdWhirlLayout;

/**
 * AdWhirl's callback object for the banner layout; the layout calls nothing on it.
 */
final class AdWhirlEventHandler implements AdWhirlLayout.AdWhirlInterface {

	/**
	 * The arguments are not kept; the object only fills AdWhirl's callback slot.
	 */
	AdWhirlEventHandler(AdWhirlLayout layout, Activity activity, Context appContext) {
	}
}
