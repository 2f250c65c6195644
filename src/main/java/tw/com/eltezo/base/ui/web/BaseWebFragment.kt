/*
 * Hosts a web page in a fragment and connects its page events and JavaScript calls to the app.
 * initData wraps the bound web view in a BaseWebController, registers this fragment as its client
 * listener, loads the start URL and attaches a JSBridge under a name from string resources. The
 * WebView callbacks update loading and error state in BaseWebViewModel, and intercepted navigation
 * goes to the view model's loadPage. The view model's mUrl and mToolbarType live data come back
 * through observers that reload the web view or switch the window's system bars. JavaScript share
 * requests become WeChat chat or timeline, QQ or Qzone share calls.
 */
package tw.com.eltezo.base.ui.web

import android.app.Application
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.WindowInsets
import android.view.WindowInsetsController
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.app.Activity
import androidx.activity.OnBackPressedCallback
import androidx.lifecycle.Observer
import com.tencent.connect.auth.QQAuth
import com.tencent.connect.share.QzoneShare
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.tencent.tauth.Tencent
import java.net.URL
import java.net.URLDecoder
import tw.com.eltezo.base.BaseFragment
import tw.com.eltezo.base.R
import tw.com.eltezo.base.data.bridge.JSBridge
import tw.com.eltezo.base.data.bridge.JSBridgeImpl
import tw.com.eltezo.base.databinding.FragmentWebBinding
import tw.com.eltezo.base.utils.BaseUiListener
import tw.com.eltezo.base.utils.CommonUtil
import tw.com.eltezo.base.utils.WXUtil

open class BaseWebFragment(private val url: String = "") :
    BaseFragment<FragmentWebBinding, BaseWebViewModel>(BaseWebViewModel(Application())), BaseWebController.WebClientListener,JSBridgeImpl {
    /**
     * Time in ms of the last back press that did not exit. It starts at 0, so the first press is
     * always more than 2 s later and is only recorded.
     */
    var mExitTime: Long? = 0
    /**
     * Created in initData. While it is null, WeChat shares are built but not sent.
     */
    var api: IWXAPI? = null
    /**
     * Created in initData and closed in onDestroy. Page loads and the web view both go through it.
     */
    private var webController: BaseWebController? = null
    /**
     * Created in initData. QQ shares are skipped while it is null.
     */
    var mTencent: Tencent? = null
    // Kept in the arguments, so a fragment that Android re-creates with its no-argument constructor
    // loads the same page
    private val mUrl: String
        get() = arguments?.getString("url") ?: url

    /**
     * Null until initData has built the controller.
     */
    val webView: WebView?
        get() = webController?.webView

    override fun layoutId(): Int {
        return R.layout.fragment_web
    }

    override fun initView(savedInstanceState: Bundle?) {
    }

    override fun setAppbar() {
    }

    override fun bindLayoutWithViewModel() {
        dataBinding.viewModel = viewModel
    }

    override fun initData() {
        webController = BaseWebController(dataBinding.web)

        // The listener and clients are set up before the first loadUrl, so the first page's start,
        // finish and error events reach this fragment.
        webController!!.setWebClientListener(this)
        webController!!.setWebClients()

        webController!!.loadUrl(mUrl)
        // Pages reach the jsXxx methods below through the bridge name from
        // R.string.js_bridge_name.
        webController!!.setJsBridge(JSBridge(this), getString(R.string.js_bridge_name))
        api = WXAPIFactory.createWXAPI(context, WXUtil.APPID,true)
        mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", context)
        // The callback is bound to this fragment's lifecycle, so the dispatcher drops it once the
        // fragment is destroyed. Back moves through web history first and only calls exit when
        // there is none.
        requireActivity().onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                if (webController?.webView!!.canGoBack()) {
                    webController?.webView!!.goBack()
                } else {
                    this@BaseWebFragment.exit()
                }
            }

        })
    }
    /**
     * Needs two presses within 2 s to leave. With mExitTime 0, a press at 10000 ms records 10000.
     * A press at 11500 ms (1500 apart) finishes the activity and ends the process. A press at
     * 12500 ms instead (2500 apart) would only record the new time.
     */
    fun exit() {
        // 触摸间隔大于2s時只記錄本次時間
        val mCurrentTime = System.currentTimeMillis()
        Log.i("WebActivity",mCurrentTime.toString())
        // A gap of exactly 2000 ms still counts as a second press, because the test is strictly
        // greater.
        if (mCurrentTime - mExitTime!! > 2000) {
            mExitTime = System.currentTimeMillis()
        } else { // 兩次触摸间隔小于2s，結束應用
            activity?.finish()
            System.exit(0)
        }
    }

    override fun initObserver() {
        // Each new URL from the view model reloads the web view. Values that arrive before
        // initData has built the controller are ignored.
        viewModel.mUrl.observe(
            viewLifecycleOwner,
            Observer { url: String ->
                if (webController != null) {
                    webController!!.loadUrl(url)
                }
            })
        // Only type 3 hides the bars. Any other value, including null, restores them.
        viewModel.mToolbarType.observe(
            viewLifecycleOwner,
            Observer { toolbarType: Int? ->
                // type 3: full screen with the system bars hidden
                if (toolbarType != null && toolbarType == 3) {

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R){
                    // Lets the page draw behind the hidden bars so it fills the whole screen.
                    activity!!.window.setDecorFitsSystemWindows(false)
                    val controller = activity!!.window.insetsController
                    if (controller != null) {
                        controller.hide(WindowInsets.Type.statusBars()  or WindowInsets.Type.navigationBars())
                        // When the screen is swiped up at the bottom
                        // of the application, the navigationBar appears for
                        // a small amount of time, so hide the navigationBar
                        controller.systemBarsBehavior =  WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
                    }
                }else{    //for old api versions.
                    val decorView = activity!!.window.decorView
                    // On older APIs, IMMERSIVE keeps the bars hidden until the user swipes. The
                    // LAYOUT flags keep the content size stable while the bars come and go.
                    val uiOptions = (View.SYSTEM_UI_FLAG_IMMERSIVE
                            or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav bar
                            or View.SYSTEM_UI_FLAG_FULLSCREEN) // hide status bar
                    decorView.setSystemUiVisibility(uiOptions)
                }
                } else {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R){
                        // Undoes the full-screen branch: content fits inside the bars again and
                        // both bars are shown.
                        activity!!.window.setDecorFitsSystemWindows(true)
                        val controller = activity!!.window.insetsController
                        if (controller != null) {
                            controller.show(WindowInsets.Type.statusBars() or WindowInsets.Type.navigationBars())
                        }
                    }else{
                        val decorView = activity!!.window.decorView
                        // Setting only LAYOUT_STABLE clears the hide and full-screen flags set
                        // above.
                        decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    }
                }
            })
    }

    /**
     * The controller is closed when the fragment is destroyed, not when only its view is.
     */
    override fun onDestroy() {
        super.onDestroy()
        if(webController != null){
            webController!!.close()
        }
    }

    /**
     * Together with onPageFinished, this brackets each page load with isLoading true and then
     * false.
     */
    override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
        viewModel.isLoading.value = true
    }

    override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?) {
        // If request is null, the string "null" is passed on, because toString on a null reference
        // gives "null".
        viewModel.loadPage(request?.url.toString())
    }

    /**
     * This string overload is the older WebView callback. Here a null URL is ignored rather than
     * passed on.
     */
    override fun shouldOverrideUrlLoading(view: WebView?, url: String?) {
        if(url != null){
            viewModel.loadPage(url)
        }
    }

    override fun onPageFinished(view: WebView?, url: String?) {
        viewModel.isLoading.value = false
    }

    override fun onReceivedError(
        view: WebView?,
        request: WebResourceRequest?,
        error: WebResourceError?
    ) {
        // Any resource error is recorded, not just errors on the main page. It stores the start
        // URL, the failing request URL and the error text.
        viewModel.setErrorStatus(
            mUrl,
            request?.url.toString(),
            error?.description.toString()
        )
    }

    override fun onReceivedHttpError(
        view: WebView?,
        request: WebResourceRequest?,
        errorResponse: WebResourceResponse?
    ) {
        // An HTTP error counts only if the failing request matches the start URL by
        // CommonUtil.urlIsEquals and its status is 400 or more. For example, a 404 on an image is
        // ignored, while a 404 on mUrl is recorded with an empty description. Because of the &&,
        // the status code is read only once the URLs match.
        if (CommonUtil.urlIsEquals(request?.url.toString(), mUrl) && errorResponse?.statusCode!! >= 400) {
            viewModel.setErrorStatus(
                mUrl, request?.url.toString(),
                ""
            )
        }
    }


    /**
     * These bridge handlers only log. Subclasses can override them, since override members of an
     * open class stay open.
     */
    override fun jsQrcodeScan() {
        Log.d("BaseWebFragment", "jsQrcodeScan()")
    }

    override fun jsAddAppLocalNotification(json: String?) {
        Log.d("BaseWebFragment", "jsAddAppLocalNotification()")
    }

    override fun jsShareToSNS(json: String?) {
        Log.d("BaseWebFragment", "jsShareToSNS()")
    }

    override fun jsSaveToAlbum(url: String?) {
        Log.d("BaseWebFragment", "jsSaveToAlbum()")
    }

    override fun jsShowDialog(json: String?) {
        Log.d("BaseWebFragment", "jsShowDialog()")
    }

    override fun jsThirdPartyLogin(type: String?) {
        Log.d("BaseWebFragment", "jsThirdPartyLogin() type=$type")
    }

    override fun jsOpenNewPage(url: String?) {
        Log.d("BaseWebFragment", "jsOpenNewPage()")
    }

    override fun jsSetActionBar(json: String?) {
        Log.d("BaseWebFragment", "jsSetActionBar() json=$json")
        // Bridge methods may be called off the UI thread, and setTopBar works on the topBar view,
        // so the call is posted to the UI thread.
        if (activity != null) activity!!.runOnUiThread {
            if (json != null) viewModel.setTopBar(json, dataBinding.topBar, activity!!)
        }
    }
    override fun jsShareToClient(sharecontent: Array<out String>) {
        if (sharecontent.size < 4) {
            Log.i("jsShareToClient", "incomplete share content")
            return
        }
        val title = URLDecoder.decode(sharecontent[0])
        val description = URLDecoder.decode(sharecontent[1])
        val targetUrl = sharecontent[2]
        val shareTo = sharecontent[3]
        // The image URL is empty unless there are exactly 5 items, so a sixth item also leaves it
        // empty.
        val imageUrl = if (sharecontent.size == 5) sharecontent[4] else ""
        Log.i("jsShareToClient", title)
        Log.i("jsShareToClient", description)
        Log.i("jsShareToClient", targetUrl)
        Log.i("jsShareToClient", shareTo)
        Log.i("jsShareToClient", imageUrl)
        when (shareTo) {
            "wx" -> {
                val webpage = WXWebpageObject()
                webpage.webpageUrl = targetUrl
                val msg = WXMediaMessage(webpage)
                msg.title = title
                msg.description = description
                // A thumbnail is fetched only for http or https URLs. Any failure is logged and
                // the message is sent without one.
                if (sharecontent.size == 5 && isHttpUrl(imageUrl)) {
                    try {
                        val url = URL(imageUrl)
                        val cn = url.openConnection()
                        cn.connectTimeout = 6000
                        cn.doInput = true
                        cn.useCaches = false
                        cn.connect()
                        cn.getInputStream().use { inputStream ->
                            val bmp = BitmapFactory.decodeStream(inputStream)
                            // The image is scaled to 200 by 200 whatever its aspect ratio. The
                            // full-size bitmap is recycled once the copy exists.
                            val thumbBmp = Bitmap.createScaledBitmap(bmp, 200, 200, true)
                            bmp.recycle()
                            msg.thumbData = WXUtil.bmpToByteArray(thumbBmp, true, 32)
                        }
                    } catch (e: Exception) {
                        Log.i("jsShareToClient", e.toString())
                    }
                }
                val req = SendMessageToWX.Req()
                // The current time in ms, as a string, tags this request.
                req.transaction = System.currentTimeMillis().toString()
                req.message = msg
                // WXSceneSession sends to a chat. The "pyq" branch uses WXSceneTimeline instead.
                req.scene = SendMessageToWX.Req.WXSceneSession
                if (api != null) api!!.sendReq(req)
            }
            "qq" -> {
                val params = Bundle()
                params.putInt("req_type", 1)
                params.putString("title", title)
                params.putString("summary", description)
                params.putString("targetUrl", targetUrl)
                params.putString("imageUrl", imageUrl)
                // The fragment's context is cast to Activity for the QQ share call.
                if (mTencent != null) mTencent!!.shareToQQ(
                    context as Activity?,
                    params,
                    BaseUiListener()
                )
            }
            "qzone" -> {
                val params = Bundle()
                params.putInt("req_type", 1)
                params.putString("title", title)
                params.putString("summary", description)
                params.putString("targetUrl", targetUrl)
                // Qzone takes a list of images. It gets one entry here, even when the URL is
                // empty.
                params.putStringArrayList("imageUrl", arrayListOf(imageUrl))
                QzoneShare(context, QQAuth.createInstance("YOUR_QQ_APP_ID", context).qqToken).shareToQzone(
                    context as Activity?,
                    params,
                    BaseUiListener()
                )
            }
            "pyq" -> {
                val webpage1 = WXWebpageObject()
                webpage1.webpageUrl = targetUrl
                val msg1 = WXMediaMessage(webpage1)
                msg1.title = title
                msg1.description = description
                if (sharecontent.size == 5 && isHttpUrl(imageUrl)) {
                    try {
                        val url = URL(imageUrl)
                        val cn = url.openConnection()
                        cn.connectTimeout = 6000
                        cn.doInput = true
                        cn.useCaches = false
                        cn.connect()
                        cn.getInputStream().use { inputStream ->
                            val bmp = BitmapFactory.decodeStream(inputStream)
                            val thumbBmp = Bitmap.createScaledBitmap(bmp, 200, 200, true)
                            bmp.recycle()
                            msg1.thumbData = WXUtil.bmpToByteArray(thumbBmp, true, 32)
                        }
                    } catch (e: Exception) {
                        Log.i("jsShareToClient", e.toString())
                    }
                }
                val req1 = SendMessageToWX.Req()
                req1.transaction = System.currentTimeMillis().toString()
                req1.message = msg1
                req1.scene = SendMessageToWX.Req.WXSceneTimeline
                if (api != null) api!!.sendReq(req1)
            }
        }
    }

    private fun isHttpUrl(value: String): Boolean {
        return try {
            val protocol = URL(value).protocol
            protocol.equals("http", true) || protocol.equals("https", true)
        } catch (e: Exception) {
            false
        }
    }

    companion object {
        fun newInstance(url: String): BaseWebFragment {
            // The URL is also kept in the arguments, so mUrl still returns it after Android
            // re-creates the fragment.
            return BaseWebFragment(url).apply { arguments = Bundle().apply { putString("url", url) } }
        }
    }
}
