/*
 * Provides static helpers for URL comparison that ignores the query, a flash capability check, a
 * runtime permission check and a seconds timestamp.
 */
package tw.com.eltezo.qrcode

import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat

class CommonUtil {

    companion object {

        // url是否相同（忽略 ? 之後的參數）
        fun urlIsEquals(url1: String, url2: String): Boolean {
            // Compares only the text before the first "?", e.g. "a.php?x=1" equals "a.php?y=2" and
            // "a.php".
            return url1.split("\\?".toRegex())[0] == url2.split("\\?".toRegex())[0]
        }

        // 是否有閃光燈
        fun hasFlash(context: Context): Boolean {
            return context.packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)
        }

        /**
         * Returns true for an empty array, since all() holds vacuously.
         */
        fun allPermissionGranted(activity: Activity, permissions: Array<String>) = permissions.all {
            ContextCompat.checkSelfPermission(
                activity.baseContext,
                it
            ) == PackageManager.PERMISSION_GRANTED
        }

        /**
         * Whole seconds since the epoch, truncated: 1999 ms gives "1".
         */
        fun getTimeStamp() = (System.currentTimeMillis() / 1000).toString()

    }
}
