/*
 * Tells which UI path to take: API level 11 or later, and whether that device also has an x-large
 * screen.
 */
package com.raltenor.icd9cm.lite.util;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;

public class UIUtils {

	public static boolean isHoneycomb() {
		return Build.VERSION.SDK_INT >= 11;
	}

	/**
	 * Honeycomb or later on an x-large screen.
	 */
	public static boolean isHoneycombTablet(Context context) {
		// The mask keeps only the size bits of screenLayout.
		return isHoneycomb()
				&& (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
						>= Configuration.SCREENLAYOUT_SIZE_XLARGE;
	}
}
