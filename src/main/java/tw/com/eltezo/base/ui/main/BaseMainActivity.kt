/*
 * Hosts a bottom navigation bar above a container that shows web fragments. initData maps tab keys
 * to URLs from string resources and picks "url1" as the starting page. initView then registers the
 * navigation listener, adds a BaseWebFragment for that URL and sets the view model's
 * isShowBottomTab to true. Because the fragment is only added when mUrl is already set, initData
 * must run before initView. setContainerFragment switches the visible fragment afterwards.
 */
package tw.com.eltezo.base.ui.main

import android.app.Application
import android.os.Bundle
import android.view.MenuItem

import androidx.fragment.app.Fragment

import com.google.android.material.navigation.NavigationView

import tw.com.eltezo.base.BaseActivity
import tw.com.eltezo.base.R
import tw.com.eltezo.base.databinding.ActivityBaseMainBinding
import tw.com.eltezo.base.ui.web.BaseWebFragment
import tw.com.eltezo.base.utils.FragmentUtil

open class BaseMainActivity : BaseActivity<ActivityBaseMainBinding, BaseMainViewModel>(BaseMainViewModel(Application())),
    NavigationView.OnNavigationItemSelectedListener{

    companion object {

        var currentMainPageUrl = ""

    }

    /**
     * Keys "url1" to "url5" map to the tab-bar URL strings. The map stays empty until initData
     * fills it.
     */
    var urls = mapOf<String, String>()
    var activeFragment: Fragment? = null

    var mUrl: String? = null

    override fun layoutId(): Int = R.layout.activity_base_main

    override fun bindLayoutWithViewModel(){

        dataBinding.viewModel = viewModel

    }

    override fun initView() {

        setBottomNavigationView()
        initContainerFragments()

        viewModel.isShowBottomTab.value = true
    }

    override fun setObserver() {}

    override fun initData() {
        urls = mapOf("url1" to getString(R.string.url_tab_bar_1),
                     "url2" to getString(R.string.url_tab_bar_2),
                     "url3" to getString(R.string.url_tab_bar_3),
                     "url4" to getString(R.string.url_tab_bar_4),
                     "url5" to getString(R.string.url_tab_bar_5))

        mUrl = urls["url1"]
    }

    override fun isFullScreenMode(): Boolean {
        return false
    }

    override fun statusBarTextDarkMode(): Boolean = true

    override fun statusBarColor(): Int {
        return R.color.main_style
    }

    private fun setBottomNavigationView(){

        // The activity passes itself as the listener through a method reference to its own
        // override.
        dataBinding.bottomNavigation.setOnNavigationItemSelectedListener(this::onNavigationItemSelected)

    }

    /**
     * Returning true tells the navigation view to show the tapped item as selected.
     */
    override fun onNavigationItemSelected(item: MenuItem): Boolean{

        return true
    }

    private fun initContainerFragments() {
        // When mUrl is null, no fragment is created and nothing is added.
        activeFragment = mUrl?.let{ BaseWebFragment.newInstance(it) }
        activeFragment?.let {
            // The first page is added under the tag "MainWebPage" in the same container that
            // setContainerFragment later switches.
            FragmentUtil.addFragment(
                this,
                R.id.container,
                it,
                "MainWebPage",
                null
            )
        }

    }

    fun setContainerFragment(fragment: Fragment) {
        // The identity check makes reselecting the active fragment a no-op, so no transaction is
        // started.
        if(activeFragment !== fragment) {
            val transaction = supportFragmentManager.beginTransaction()

            // An already-added fragment is only shown again rather than added twice. A new one is
            // added to the same container, so earlier fragments stay attached but hidden.
            if (fragment.isAdded) {
                activeFragment?.let {
                    transaction.hide(it).show(fragment).commit()

                }
            } else {
                activeFragment?.let {
                    transaction.hide(it).add(R.id.container, fragment).commit()

                }
            }
            activeFragment = fragment
        }
    }

    override fun getBundleExtras(extras: Bundle) {
    }
}
