/*
 * Holds the LiveData flag that the main activity sets to true in initView to show its bottom tab
 * bar.
 */
package tw.com.eltezo.base.ui.main

import android.app.Application

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData

class BaseMainViewModel(application: Application) : AndroidViewModel(application) {

    var isShowBottomTab: MutableLiveData<Boolean> = MutableLiveData()

}
