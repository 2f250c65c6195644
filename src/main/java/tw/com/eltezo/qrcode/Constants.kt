/*
 * Collects app-wide constants: permission request codes with matching permission arrays, WebView
 * page URLs and the names used to talk to page JavaScript. BaseScannerActivity pairs
 * REQUEST_CODE_PERMISSIONS_QRCODE with REQUIRED_PERMISSIONS_QRCODE.
 */
package tw.com.eltezo.qrcode

import android.Manifest

class Constants {


    companion object {
        //用在要求權限的回呼
        const val REQUEST_CODE_PERMISSIONS_PDF = 100
        /**
         * The three request codes differ, so a permission result can be matched to the request
         * that produced it.
         */
        const val REQUEST_CODE_PERMISSIONS_QRCODE = 101
        const val REQUEST_CODE_PERMISSIONS_DOWNLOAD = 102

        //網址
        //WebView
        const val URL_MAIN_INDEX = "https://www.app.example/mobile" //首頁
        const val URL_MAIN_TEST = "https://club.partner.example/apptest/" //測試用
        const val URL_MAIN_EVENT = "https://event.app.example/app/event.php" //抽獎
        const val URL_MAIN_MEMBER = "https://event.app.example/app/my.php" //會員

        // 絕對網址
        const val URL_MANUAL_INPUT_CODE = "https://event.app.example/app/code-input.php" //點點券手動輸入條碼

        @JvmField
        val REQUIRED_PERMISSIONS_PDF =
            arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
        /**
         * Only the camera is listed, so allPermissionGranted over this array checks the camera
         * alone.
         */
        @JvmField
        val REQUIRED_PERMISSIONS_QRCODE =
            arrayOf(Manifest.permission.CAMERA)
        @JvmField
        val REQUIRED_PERMISSIONS_DOWNLOAD =
            arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)

        const val JS_NAME = "lookin" //WebView 與 JS 溝通的名稱
        const val JS_FUNCTION_SEND_USER_INFO = "appSendUserInfo" //WebView 執行 JS 函式名稱
        const val JS_FUNCTION_DIALOG_CALLBACK = "appSendDialogCallback" //WebView 執行 JS 函式名稱
        const val JS_FUNCTION_RELOAD_PAGE = "appReloadPage"
    }
}
