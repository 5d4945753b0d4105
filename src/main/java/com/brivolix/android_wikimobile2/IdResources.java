package com.brivolix.android_wikimobile2;

/**
 * The Class IdResources.
 */
public final class IdResources {
	/**
	 * Id one.
	 */
	public static final int idOne = 2131230724;
	
	/**
	 * Id two.
	 */
	public static final int idTwo = 2131230734;
}
