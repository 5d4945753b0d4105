/*
 * Holds a single attribute resource id as a compile-time constant.
 */
package com.brivolix.android_wikimobile2;

public final class AttrResources {
	public static final int attrIdOne = 2130968577;
}
