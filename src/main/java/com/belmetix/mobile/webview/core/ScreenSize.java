package com.belmetix.mobile.webview.core;

/**
 * A screen size
 *
 */
public enum ScreenSize
{

    /**
     * Names mirror Android size buckets, and DEFAULT covers unknown values.
     */
    small,
    normal,
    large,
    xlarge,
    DEFAULT

}
