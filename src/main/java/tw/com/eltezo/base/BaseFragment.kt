/*
 * Base for data-binding fragments. onCreateView inflates the subclass layout and obtains the view
 * model. onActivityCreated then calls the six abstract hooks in a fixed order, so both dataBinding
 * and viewModel are set before any hook runs.
 */
package tw.com.eltezo.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProviders

abstract class BaseFragment<B : ViewDataBinding, VM : ViewModel>(viewModel: VM) : Fragment() {

    protected var viewModel: VM = viewModel
    protected lateinit var dataBinding: B

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        // The constructor argument is used here only for its class. From then on, the instance
        // comes from a provider scoped to this fragment, so the same instance is reused while that
        // scope lives.
        viewModel = ViewModelProviders.of(this).get(viewModel::class.java)
        dataBinding = DataBindingUtil.inflate(inflater, layoutId(), container, false)
        // Lets LiveData expressions in the layout update while the fragment is active.
        dataBinding.lifecycleOwner = this
        return dataBinding.root
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        bindLayoutWithViewModel()
        setAppbar()
        initData()
        initView(savedInstanceState)
        initObserver()
    }

    /**
     * Init layoutId
     */
    @LayoutRes
    protected abstract fun layoutId(): Int

    /**
     * Let MVVM bind together
     */
    protected abstract fun bindLayoutWithViewModel()

    /**
     * Set Appbar
     */
    protected abstract fun setAppbar()

    /**
     * Support the arguments of Fragment
     */
    protected abstract fun initData()

    /**
     * Handle the behaviors of user-interface
     */
    protected abstract fun initView(savedInstanceState: Bundle?)

    /**
     * Handle the MutableLiveData
     */
    protected abstract fun initObserver()
}
