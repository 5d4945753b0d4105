/*
 * Constant names become HTML file names, e.g. registration.html.
 */
package com.belmetix.mobile.webview.core;

/**
 * A page type
 *
 */
public enum PageType
{

    registration,
    multioffer,
    privacy,
    privacylist,
    singleoffer

}
