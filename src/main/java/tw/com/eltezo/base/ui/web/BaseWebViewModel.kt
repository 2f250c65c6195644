/*
 * Holds the state of a web page screen as LiveData for observers: the URL to load, a loading flag,
 * a back-button flag and the chosen toolbar type. setUrl and loadPage write the URL. openNewPage
 * starts another BaseWebActivity that carries the URL and shows its back button. setTopBar parses
 * an appbar description from JSON with Gson, builds the matching appbar inside the given
 * ViewGroup, then applies the fields the JSON supplied.
 */
package tw.com.eltezo.base.ui.web

import android.app.Application
import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.databinding.ObservableField
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import com.google.gson.Gson
import tw.com.eltezo.base.data.appbar.AppbarResponse
import tw.com.eltezo.base.ui.appbar.AppbarLayout
import tw.com.eltezo.base.ui.appbar.AppbarType0Impl
import tw.com.eltezo.base.ui.appbar.AppbarType1Impl
import tw.com.eltezo.base.ui.appbar.AppbarType2Impl
import tw.com.eltezo.base.ui.appbar.IAppbar
import tw.com.eltezo.base.utils.ViewUtil

class BaseWebViewModel(application: Application) :
    AndroidViewModel(application) {
    val clickListener = ObservableField<View.OnClickListener>()
    val isLoading = MutableLiveData<Boolean>()
    val mUrl = MutableLiveData<String>()
    val mToolbarType = MutableLiveData<Int>()
    val mShowBack = MutableLiveData<Boolean>()

    /**
     * Uses setValue, so it must be called on the main thread. It has the same effect as loadPage.
     */
    fun setUrl(url:String){
        mUrl.value = url
    }

    /**
     * The new activity reads the "url" and "showBack" keys from its extras. It is started from the
     * application context, not from an activity.
     */
    fun openNewPage(url: String){
        val bundle = Bundle()
        bundle.putString("url",url)
        bundle.putBoolean("showBack",true)
        ViewUtil.gotoNextPage(getApplication(),BaseWebActivity::class.java,bundle)
    }

    fun loadPage(url: String){
        mUrl.value = url
    }

    fun setErrorStatus(url:String,requestUrl:String,errorDescription:String){
        val requestUrlItem = requestUrl.split("\\?".toRegex()).toTypedArray()
        if(requestUrlItem[0] == url && errorDescription == "net::ERR_INTERNET_DISCONNECTED") {

        }else if(requestUrlItem[0] == url && errorDescription != "net::ERR_NAME_NOT_RESOLVED"){
            if(errorDescription.isNotEmpty()){

            }
        }
    }

    fun  setTopBar(json :String,appbarLayout : ViewGroup,context: Context){
        val appbarResponse = Gson().fromJson(json,AppbarResponse::class.java)
        var appbar : IAppbar? = null
        // Only types 0 to 2 build an appbar view. Types 3 and 4 just record the type, so appbar
        // stays null and every setter below is skipped. Any other type changes neither the view
        // nor mToolbarType.
        when (appbarResponse.type) {
            0 -> {
                appbar = AppbarType0Impl(context, appbarLayout)
                mToolbarType.value = 0
            }

            1 -> {
                appbar = AppbarType1Impl(context, appbarLayout)
                mToolbarType.value = 1
            }

            2 -> {
                appbar = AppbarType2Impl(context, appbarLayout)
                mToolbarType.value = 2
            }

            3 -> mToolbarType.value = 3
            4 -> mToolbarType.value = 4
        }
        // Stays null for types 3, 4 and unknown types, turning each call below into a no-op.
        val appBarLayout = if(appbar!= null) AppbarLayout(appbar) else null
        // Each field is applied only when the JSON contains it. A missing field leaves that part
        // of the appbar as it was.
        appbarResponse.apply {
            title?.let {
                appBarLayout?.setTitle(it)
            }
            backgroundColor?.let {
                appBarLayout?.setBackgroundColor(it)
            }
            leftButton?.let {
                appBarLayout?.setLeftButton(it)
            }
            rightButton?.let {
                appBarLayout?.setRightButton(it)
            }
            behavior?.let {
                appBarLayout?.setBehavior(it)
            }
        }

    }
}
