/*
 * Holds an app id constant and compresses bitmaps into JPEG bytes under a size limit.
 */
package tw.com.eltezo.base.utils

import android.graphics.Bitmap
import java.io.ByteArrayOutputStream

class WXUtil {
    companion object {
        const val APPID = "YOUR_WX_APP_ID"

        /** The bitmap as JPEG bytes, its quality lowered until it fits in maxKb (WeChat's thumbnail limit). */
        fun bmpToByteArray(bmp: Bitmap, needRecycle: Boolean, maxKb: Int): ByteArray {
            val output = ByteArrayOutputStream()
            var quality = 100
            do {
                output.reset()
                bmp.compress(Bitmap.CompressFormat.JPEG, quality, output)
                quality -= 10
            } while (output.size() > maxKb * 1024 && quality > 0)
            if (needRecycle) {
                bmp.recycle()
            }
            return output.toByteArray()
        }
    }
}
