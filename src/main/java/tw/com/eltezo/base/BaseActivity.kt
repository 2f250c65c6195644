/*
 * Runs one fixed setup sequence for subclass screens. It reads the intent extras, styles the
 * status bar, fetches the retained view model and binds the layout, then calls the subclass hooks
 * in the order bind, data, view, observers. The hooks are abstract, so each subclass supplies the
 * layout id, the status-bar choices and the four setup steps, while onCreate alone decides their
 * order.
 */
package tw.com.eltezo.base

import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import androidx.annotation.ColorRes
import androidx.annotation.LayoutRes
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProviders

/**
 * The activity base of the MVVM screens. Like BaseFragment, the constructor argument gives only
 * the view model's class; onCreate swaps in the instance kept for this activity.
 */
abstract class BaseActivity<B : ViewDataBinding, VM : ViewModel>(viewModel: VM) : AppCompatActivity() {

    protected var viewModel: VM = viewModel
    protected lateinit var dataBinding: B

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Extras are read before the view model lookup and the binding. dataBinding is still unset
        // then, and touching it there throws UninitializedPropertyAccessException.
        intent.extras?.let { getBundleExtras(it) }
        applyStatusBar()
        // With no factory given, creating the model on first use needs a public no-argument
        // constructor, or an Application one for AndroidViewModel.
        viewModel = ViewModelProviders.of(this).get(viewModel::class.java)
        dataBinding = DataBindingUtil.setContentView(this, layoutId())
        // With a lifecycle owner set, LiveData used in the layout updates the views while this
        // activity is started.
        dataBinding.lifecycleOwner = this
        // initData runs before initView, which may need what it sets up.
        bindLayoutWithViewModel()
        initData()
        initView()
        setObserver()
    }

    private fun applyStatusBar() {
        // Full-screen mode returns early, so statusBarColor and statusBarTextDarkMode are never
        // consulted.
        if (isFullScreenMode()) {
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
            return
        }
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.statusBarColor = ContextCompat.getColor(this, statusBarColor())
        // The light-status-bar flag needs API 23 (M); below that only the color applies.
        if (statusBarTextDarkMode() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // This assignment replaces any earlier systemUiVisibility flags rather than adding to
            // them.
            window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        }
    }

    @LayoutRes
    protected abstract fun layoutId(): Int

    protected abstract fun bindLayoutWithViewModel()

    protected abstract fun initView()

    protected abstract fun setObserver()

    protected abstract fun initData()

    protected abstract fun isFullScreenMode(): Boolean

    protected abstract fun statusBarTextDarkMode(): Boolean

    @ColorRes
    protected abstract fun statusBarColor(): Int

    /** The intent's extras, when it has any, before the layout is bound. */
    protected abstract fun getBundleExtras(extras: Bundle)
}
