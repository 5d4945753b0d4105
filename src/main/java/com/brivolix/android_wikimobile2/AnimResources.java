/*
 * Exposes the generated id of the empty-search animation under a stable name.
 */
package com.brivolix.android_wikimobile2;

/**
 * Anim resource ids.
 */
public final class AnimResources {
	public final static int empty_search = R.anim.empty_search;
}
