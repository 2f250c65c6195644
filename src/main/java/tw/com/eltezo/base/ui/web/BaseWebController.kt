/*
 * Turns on JavaScript and DOM storage, installs a default chrome client and a view client that
 * forwards every page event to one listener, and also loads URLs, adds a JavaScript bridge and
 * tears the view down. Call setWebClients before the first load; the listener can be set at any
 * time, since the client reads it at each event.
 */
package tw.com.eltezo.base.ui.web

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient

/**
 * Wraps the fragment's WebView: its clients hand every page event to the listener, and links the
 * page follows go to the listener too (which loads them through the view model).
 */
class BaseWebController(val webView: WebView) {

    interface WebClientListener {
        fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?)
        fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?)
        fun shouldOverrideUrlLoading(view: WebView?, url: String?)
        fun onPageFinished(view: WebView?, url: String?)
        fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?)
        fun onReceivedHttpError(view: WebView?, request: WebResourceRequest?, errorResponse: WebResourceResponse?)
    }

    /**
     * Null until set and again after close; while it is null, events are dropped and followed
     * links are loaded by the WebView itself.
     */
    private var listener: WebClientListener? = null

    fun setWebClientListener(listener: WebClientListener) {
        this.listener = listener
    }

    @SuppressLint("SetJavaScriptEnabled")
    fun setWebClients() {
        webView.settings.javaScriptEnabled = true
        webView.settings.domStorageEnabled = true
        webView.webChromeClient = WebChromeClient()
        webView.webViewClient = object : WebViewClient() {
            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                listener?.onPageStarted(view, url, favicon)
            }

            override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
                listener?.shouldOverrideUrlLoading(view, request)
                // True cancels the WebView's own load while a listener exists, so the listener
                // must start the load; with no listener, false lets the WebView follow the link.
                // The overload below keeps the same rule.
                return listener != null
            }

            @Deprecated("for API < 24")
            override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                listener?.shouldOverrideUrlLoading(view, url)
                return listener != null
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                listener?.onPageFinished(view, url)
            }

            override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
                listener?.onReceivedError(view, request, error)
            }

            override fun onReceivedHttpError(view: WebView?, request: WebResourceRequest?, errorResponse: WebResourceResponse?) {
                listener?.onReceivedHttpError(view, request, errorResponse)
            }
        }
    }

    fun loadUrl(url: String) {
        webView.loadUrl(url)
    }

    @SuppressLint("JavascriptInterface")
    fun setJsBridge(bridge: Any, name: String) {
        // The object is visible to pages loaded after this call, so add it before loadUrl.
        webView.addJavascriptInterface(bridge, name)
    }

    fun close() {
        // Dropped first, so events raised while loading stops are not forwarded; after destroy
        // this WebView must not be used again.
        listener = null
        webView.stopLoading()
        webView.destroy()
    }
}
