/*
 * Converts dp to pixels by screen density, adding 0.5 before truncation to round positive results.
 */
package tw.com.eltezo.base.utils

import android.content.Context

class MeasureUtil {
    companion object {
        /** dp in pixels on this screen, rounded. */
        fun dp2Px(context: Context, dp: Float): Int =
            (dp * context.resources.displayMetrics.density + 0.5f).toInt()
    }
}
