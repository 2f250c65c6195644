/*
 * Fills a new DisplayMetrics from the activity's default display and returns its pixel height.
 */
package com.norvavel.tomnews.tool;

import android.app.Activity;
import android.util.DisplayMetrics;

public class BaseTools {
	/** The window's height in pixels. */
	public static int getWindowsHeight(Activity activity) {
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		return dm.heightPixels;
	}
}
