package com.brivolix.android_wikimobile2;

public final class ColorResources {

	/**
	 * Color resource ids. The name matches the value in hex.
	 */
	public final static int color_7f050000 = 2131034112;
	
	public final static int color_7f050001 = 2131034113;

	/** Named resources used by the code. */
	public final static int chat_settings = R.xml.chat_settings;
}
