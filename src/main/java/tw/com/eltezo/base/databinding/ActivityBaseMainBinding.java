/*
 * Finds activity_base_main's container and bottom navigation once by id, and on each rebind reads
 * the view model's tab-visibility LiveData, registers it so its changes trigger another rebind,
 * and applies it as the bar's visibility.
 */
package tw.com.eltezo.base.databinding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.databinding.DataBindingComponent;
import androidx.lifecycle.LiveData;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import tw.com.eltezo.base.R;
import tw.com.eltezo.base.ui.main.BaseMainViewModel;

/** Binding of activity_base_main: the bottom navigation is shown while isShowBottomTab is true. */
public class ActivityBaseMainBinding extends SimpleBinding<BaseMainViewModel> {
    public final FrameLayout container;
    public final BottomNavigationView bottomNavigation;

    public ActivityBaseMainBinding(DataBindingComponent component, View root) {
        // One observed slot, the LiveData registered at index 0, which is watched only once a
        // lifecycle owner is set.
        super(component, root, 1);
        container = root.findViewById(R.id.container);
        bottomNavigation = root.findViewById(R.id.bottom_navigation);
    }

    @Override
    protected void applyBindings() {
        LiveData<Boolean> show = mViewModel == null ? null : mViewModel.isShowBottomTab();
        updateLiveDataRegistration(0, show);
        // A null view model, null LiveData or unset value all hide the bar.
        bottomNavigation.setVisibility(show != null && Boolean.TRUE.equals(show.getValue()) ? View.VISIBLE : View.GONE);
    }
}
