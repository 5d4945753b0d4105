package com.belmetix.mobile.webview.core;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class DeviceInfo{
	private static DeviceInfo instance;
	protected DeviceInfo() {
		}
	/**
	 * Returns the encoded model name, or an empty string when Build.MODEL is null; for example
	 * "Pixel 7" becomes "Pixel+7", because URLEncoder turns spaces into plus signs.
	 */
	public static String getDeviceModel() {
		String os_model="";
		if(android.os.Build.MODEL!=null){	
			os_model=urlEncode(android.os.Build.MODEL);
		}
		return os_model;
	}

	
	/*
	 * Fetches application name from android OS
	 */
	private  static String getAppName(Context context) {
		// Returns the raw, unencoded label, or null when the package lookup fails; getAppUrl does
		// the encoding.
		String app_name = null;
		CharSequence label= null;
		if (context == null){
			throw new IllegalArgumentException();
		}
		try{
			label = context.getPackageManager().getApplicationLabel(context.getPackageManager().getApplicationInfo(context.getPackageName(),0));
		}catch(PackageManager.NameNotFoundException e){
			Log.e("AdTrack SDK","Not able to found application name",e);
		}
		if(label != null){
			app_name = label.toString();
		}
		return app_name;
	}
	
	/*
	 * Fetches application version code from android OS
	 */
	private static int getAppVersionCode(Context context){
		if (context == null){
			throw new IllegalArgumentException();
		}
		PackageInfo pinfo;
		// Stays -1 when the package info cannot be read, so the app URL then shows -1 instead of
		// an exception being thrown.
		int vcode = -1;
		try {
			pinfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			vcode=pinfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			Log.e("AdTrack SDK","Application Version Code not found",e);
		}
	
		return vcode;
		
	}
	/**
	 * Same rule as getDeviceModel, applied to Build.BRAND: encoded, or empty when null.
	 */
	public static String getDeviceBrand() {
		String device_brand="";
		if(android.os.Build.BRAND!=null){
			device_brand=urlEncode(android.os.Build.BRAND);
		}
		return device_brand;
		
	}

	/*
	 * create the singleton object for device information
	 */
	public static  DeviceInfo getInstance(){
		// The object is created on the first call, and later calls return that same object.
		if (instance == null) {
			if(instance == null){
				instance = new DeviceInfo();
			}
		}
		if(instance==null){
			throw new IllegalStateException();
		}
		return instance;
	}
	/*
	 * Generate unique app URL
	 */
	public static String getAppUrl( Context context){
		if (context == null) {throw new IllegalArgumentException();}
		String app_name = getAppName(context);
		Integer version_code = getAppVersionCode(context);
		String app_releasename = getAppVersionName(context);
		return String.format("app://%s/%s/%s", app_name ==null ? null : urlEncode(app_name), version_code,app_releasename);
	}
	
	/*
	 * Convert into required URL encoding i.e universal standard UTF-8 is used
	 */
	private static String urlEncode(String os_data) {
		// A null input is returned unchanged, and if the charset lookup fails the unencoded string
		// is returned.
		String urlencodeos_data = os_data;
		try {
	    	if( os_data != null)
	    		urlencodeos_data = URLEncoder.encode(os_data, "UTF-8");
	    	       
	    } catch (UnsupportedEncodingException e) {
	    	Log.d("AdTrack SDK","UTF-8 encoding not supported on device");
	    }
		return urlencodeos_data;
    }

	public static String getOsVersion() {
		// Unlike the model and brand getters, a null RELEASE comes back as null, since urlEncode
		// skips null.
		return urlEncode(android.os.Build.VERSION.RELEASE);
	}
	
	private static String getAppVersionName(Context context){
		if (context == null){
			throw new IllegalArgumentException();
		}
		PackageInfo pinfo;
		String vname = null;
		try {
			pinfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			 vname=pinfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			Log.e("AdTrack SDK","Application Version Name not found",e);
		}
		// Encoding happens after the lookup, so a failed lookup still returns null.
		vname=urlEncode(vname);
		return vname;
			
	}
	/**
	 * Returns the configuration locale text, such as "en_US", without URL encoding.
	 */
	public String getLocale(Context context) {
		if (context == null) throw new IllegalArgumentException("context is null");
		return context.getResources().getConfiguration().locale.toString();
	}
	
}
