/*
 * Looks up the top bar, loading bar and WebView once by id and, on each rebind, re-registers the
 * view model's isLoading LiveData so a change of it triggers a new rebind that re-applies the
 * bar's visibility.
 */
package tw.com.eltezo.base.databinding;

import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.databinding.DataBindingComponent;
import androidx.lifecycle.LiveData;

import tw.com.eltezo.base.R;
import tw.com.eltezo.base.ui.web.BaseWebViewModel;

/** Binding of fragment_web: the loading bar shows while the view model's isLoading is true. */
public class FragmentWebBinding extends SimpleBinding<BaseWebViewModel> {
    public final FrameLayout topBar;
    public final ProgressBar loading;
    public final WebView web;

    public FragmentWebBinding(DataBindingComponent component, View root) {
        // One observed slot, matching the registration at index 0; it is watched once a lifecycle
        // owner is set.
        super(component, root, 1);
        topBar = root.findViewById(R.id.top_bar);
        loading = root.findViewById(R.id.loading);
        web = root.findViewById(R.id.web);
    }

    @Override
    protected void applyBindings() {
        LiveData<Boolean> isLoading = mViewModel == null ? null : mViewModel.isLoading();
        updateLiveDataRegistration(0, isLoading);
        // A null view model, null LiveData or unset value all hide the bar.
        loading.setVisibility(isLoading != null && Boolean.TRUE.equals(isLoading.getValue()) ? View.VISIBLE : View.GONE);
    }
}
