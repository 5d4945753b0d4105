/*
 * Checks a permission for the caller or this app, with short names like CAMERA prefixed to
 * android.permission.CAMERA.
 */
package com.d.permission;

import android.content.Context;
import android.content.pm.PackageManager;

public final class PermissionChecker {
	
	public static boolean hasPermission(Context context, String permission) {
		int res = context.checkCallingOrSelfPermission("android.permission." + permission);
		return (res == PackageManager.PERMISSION_GRANTED);
	}
}
