/*
 * Subclass of the device-info helper with its own lazily created shared instance. It overrides
 * getLocale so that, when the device configuration has no locale, the SDK configuration's locale
 * is used instead.
 */
package com.belmetix.mobile.webview.core;

import android.app.Application;
import android.content.Context;

import com.belmetix.mobile.webview.sdk.SdkConfig;

import java.util.Locale;
import java.util.Properties;

public final class LocaleInfo extends DeviceInfo {
	private static LocaleInfo instance = null;
	public static LocaleInfo getDefault() {
		if(instance == null) {
			instance = new LocaleInfo();
		}
		return instance;
	}
	/**
	 * getDefault already creates the instance, so this returns the same object as getDefault.
	 */
	public static LocaleInfo getInstanceOrThrow() {
		if(instance == null) {
			instance = getDefault();
		}
		if(instance == null){
			throw new IllegalStateException();
		}
		return instance;
	}
	
	private LocaleInfo() {
	}
	public final void clearProperties() {
		this.properties = null;
	}
	private Properties properties;

	
	@Override
	public final String getLocale(Context context) {
		if (context == null) throw new IllegalArgumentException("context is null");
		Locale loc = context.getResources().getConfiguration().locale;
		// The fallback casts the application context to Application, which SdkConfig needs.
		return loc == null ?
				SdkConfig.getInstance((Application) context.getApplicationContext()).getLocale():
				loc.toString();
	}
}
