/*
 * Keeps one BaseWebFragment in web_container. getBundleExtras stores the address, and initView
 * creates the fragment only if that address is present, so the extras must be read before
 * initView. Without a "url" extra the container stays empty.
 */
package tw.com.eltezo.base.ui.web

import android.app.Application
import android.os.Bundle
import android.util.Log

import tw.com.eltezo.base.BaseActivity
import tw.com.eltezo.base.R
import tw.com.eltezo.base.databinding.ActivityWebBinding
import tw.com.eltezo.base.utils.FragmentUtil

/**
 * Shows the page whose address arrives in the "url" extra.
 */
open class BaseWebActivity: BaseActivity<ActivityWebBinding, BaseWebViewModel>(BaseWebViewModel(Application())) {

    private var mUrl:String? = null
    private var webFragment: BaseWebFragment? = null

    override fun layoutId(): Int = R.layout.activity_web

    override fun getBundleExtras(extras: Bundle) {

        // Bundle.getString returns null for a missing key, and initView then skips creating the
        // fragment.
        mUrl = extras.getString("url")
    }

    override fun statusBarColor(): Int {
        return R.color.main_style
    }

    override fun isFullScreenMode(): Boolean {
        return false
    }

    override fun bindLayoutWithViewModel(){

        dataBinding.viewModel = viewModel

    }

    override fun initView(){

        mUrl?.let{

            Log.d("WebActivity","mUrl="+mUrl)

            webFragmentInit(it)

        }
    }

    override fun setObserver() {}

    override fun initData() {}

    override fun statusBarTextDarkMode(): Boolean = true

    private fun webFragmentInit(url: String){

        // The new fragment is stored in webFragment just before the non-null assertion below, so
        // that assertion holds. It is added under the tag "SecondWebPage".
        webFragment = BaseWebFragment.newInstance(url)
        FragmentUtil.addFragment(

            this,
            R.id.web_container,
            webFragment!!,
            "SecondWebPage",
            null)
    }
}
