/*
 * Exposes activity_web's fragment container, looked up once by id; the view model is held but
 * nothing on screen depends on it.
 */
package tw.com.eltezo.base.databinding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.databinding.DataBindingComponent;

import tw.com.eltezo.base.R;
import tw.com.eltezo.base.ui.web.BaseWebViewModel;

/** Binding of activity_web: the container of the page's fragment. */
public class ActivityWebBinding extends SimpleBinding<BaseWebViewModel> {
    public final FrameLayout webContainer;

    public ActivityWebBinding(DataBindingComponent component, View root) {
        // No observed slots, since applyBindings registers nothing.
        super(component, root, 0);
        webContainer = root.findViewById(R.id.web_container);
    }

    @Override
    protected void applyBindings() {
    }
}
