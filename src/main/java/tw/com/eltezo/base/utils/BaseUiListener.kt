/*
 * Receives the result callbacks of a QQ share and only logs the outcome under the "QQshare" tag.
 * It discards the response and error details.
 */
package tw.com.eltezo.base.utils

import android.util.Log
import com.tencent.tauth.IUiListener
import com.tencent.tauth.UiError

class BaseUiListener : IUiListener {

    override fun onComplete(response :Any?){
        Log.i("QQshare","分享成功")
    }
    override fun onError(error: UiError?) {
        Log.i("QQshare","分享失败")
    }

    override fun onCancel() {
        Log.i("QQshare","分享取消")
    }

    override fun onWarning(p0: Int) {
        Log.i("QQshare","分享warning")
    }
}
