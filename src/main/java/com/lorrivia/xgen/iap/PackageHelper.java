/*
 * Tells whether a package name is exactly this app's own.
 */
package com.lorrivia.xgen.iap;

import android.content.Context;

public class PackageHelper {

	public static boolean isMyPackage(Context context, String pkgName) {
		return context.getPackageName().equals(pkgName);
	}
}
