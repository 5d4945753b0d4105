/*
 * Declares no members, so it holds no resource ids.
 */
package com.brivolix.android_wikimobile2;

public final class PlaceholderResources {
}
