/*
 * Maps a layout resource id to a new binding object over an inflated view, for seven layouts. The
 * single-view lookup does the work, the array form forwards to it for a single root only, and the
 * tag and variable-id lookups answer with the few fixed values these layouts need.
 */
package androidx.databinding;

import android.view.View;

import tw.com.eltezo.base.BR;
import tw.com.eltezo.base.R;
import tw.com.eltezo.base.databinding.ActivityBaseMainBinding;
import tw.com.eltezo.base.databinding.ActivityWebBinding;
import tw.com.eltezo.base.databinding.FragmentWebBinding;
import tw.com.eltezo.base.databinding.IncludeToolbarGeneralBinding;
import tw.com.eltezo.base.databinding.IncludeToolbarPlayBinding;
import tw.com.eltezo.base.databinding.IncludeToolbarSearchBinding;
import tw.com.eltezo.qrcode.databinding.ActivityScannerBinding;

/**
 * The mapper DataBindingUtil loads (the data-binding compiler would generate it): the binding
 * class of each bound layout.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        // Ids are compared one by one against the layout resources, and the first match builds its
        // binding.
        if (layoutId == R.layout.activity_base_main) {
            return new ActivityBaseMainBinding(component, view);
        } else if (layoutId == R.layout.activity_web) {
            return new ActivityWebBinding(component, view);
        } else if (layoutId == R.layout.fragment_web) {
            return new FragmentWebBinding(component, view);
        } else if (layoutId == R.layout.include_toolbar_general) {
            return new IncludeToolbarGeneralBinding(component, view);
        } else if (layoutId == R.layout.include_toolbar_play) {
            return new IncludeToolbarPlayBinding(component, view);
        } else if (layoutId == R.layout.include_toolbar_search) {
            return new IncludeToolbarSearchBinding(component, view);
        } else if (layoutId == R.layout.activity_scanner) {
            return new ActivityScannerBinding(component, view);
        }
        // Any layout id not listed above gets null.
        return null;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        // A layout with several root views gets null, and one root is handled as the single-view
        // case.
        return views.length == 1 ? getDataBinder(component, views[0], layoutId) : null;
    }

    @Override
    public int getLayoutId(String tag) {
        // Every tag maps to 0, so no tag resolves to a layout here.
        return 0;
    }

    @Override
    public String convertBrIdToString(int id) {
        // Only the viewModel variable has a name; any other id, _all included, gives null.
        return id == BR.viewModel ? "viewModel" : null;
    }
}
