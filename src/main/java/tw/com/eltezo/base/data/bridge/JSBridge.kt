/*
 * Exposes methods that JavaScript in a WebView page can call once this object is added as a
 * JavaScript interface. Each method passes its argument unchanged to the JSBridgeImpl given at
 * construction, so all behavior lives in that callback.
 */
package tw.com.eltezo.base.data.bridge

import android.webkit.JavascriptInterface

class JSBridge(private val mJSBridgeCallback: JSBridgeImpl) {

    /**
     * Only methods with this annotation are reachable from the page, and WebView runs them on a
     * background thread, not the main thread.
     */
    @JavascriptInterface
    fun qrcodeScan() {
        mJSBridgeCallback.jsQrcodeScan()
    }

    @JavascriptInterface
    fun addAppLocalNotification(json : String) {
        mJSBridgeCallback.jsAddAppLocalNotification(json)
    }

    @JavascriptInterface
    fun shareToSNS(json : String) {
        mJSBridgeCallback.jsShareToSNS(json)
    }

    @JavascriptInterface
    fun saveToAlbum(url : String) {
        mJSBridgeCallback.jsSaveToAlbum(url)
    }

    @JavascriptInterface
    fun showDialog(json : String) {
        mJSBridgeCallback.jsShowDialog(json)
    }

    @JavascriptInterface
    fun thirdPartyLogin(type : String) {
        mJSBridgeCallback.jsThirdPartyLogin(type)
    }

    @JavascriptInterface
    fun openNewPage(url : String) {
        mJSBridgeCallback.jsOpenNewPage(url)
    }

    @JavascriptInterface
    fun setActionBar(json : String) {
        mJSBridgeCallback.jsSetActionBar(json)
    }

    @JavascriptInterface
    fun shareToClient(sharecontent : Array<String>) {
        mJSBridgeCallback.jsShareToClient(sharecontent)
    }
}
