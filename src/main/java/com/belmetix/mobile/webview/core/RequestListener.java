package com.belmetix.mobile.webview.core;

/**
 * A request listener
 *
 */
public interface RequestListener
{

}
