/*
 * Constant names become path folders; DEFAULT adds none.
 */
package com.belmetix.mobile.webview.core;

/**
 * An orientation
 *
 */
public enum Orientation
{

    portrait,
    landscape,
    DEFAULT

}
