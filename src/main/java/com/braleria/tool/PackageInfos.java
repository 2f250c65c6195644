/*
 * Resolves resources by name against the calling app's package instead of a compiled R class.
 */
package com.braleria.tool;

import android.content.Context;

public class PackageInfos {
	/**
	 * The id of the host app's resource with this name and type, or 0 when it has none.
	 */
	public static int getResId(Context context, String name, String type) {
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}
}
