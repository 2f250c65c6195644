/*
 * Checks connectivity through the active network. checkNetwork also prompts the user when there is
 * none.
 */
package com.norvavel.tomnews.tool;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.norvavel.tomnews.dialog.DoAgain;
import com.norvavel.tomnews.dialog.NetRequestDialog;

public class NetTools {
	public static boolean isNetworkConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing ConnectivityManager and no active network both count as offline.
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * True with a network; without one it shows NetRequestDialog, whose "try again" runs doAgain.
	 */
	public static boolean checkNetwork(Context context, DoAgain doAgain) {
		if (isNetworkConnected(context)) {
			return true;
		}
		// The dialog is shown and false returned at once; any retry runs later through doAgain,
		// not through this return value.
		new NetRequestDialog(context, doAgain).show();
		return false;
	}
}
