package com.belmetix.mobile.webview.core;

/**
 * A screen density
 *
 */
public enum ScreenDensity
{

    /**
     * Names are used as path directory names, and DEFAULT means no directory.
     */
    ldpi,
    mdpi,
    hdpi,
    xhdpi,
    DEFAULT

}
