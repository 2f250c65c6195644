/*
 * Adds the title view to the bar and button rows that ToolbarBinding finds, and offers a typed
 * inflate for the layout.
 */
package tw.com.eltezo.base.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;

import tw.com.eltezo.base.R;

/** Binding of include_toolbar_general: a title between the left and right buttons. */
public class IncludeToolbarGeneralBinding extends ToolbarBinding {
    public final TextView title;

    public IncludeToolbarGeneralBinding(DataBindingComponent component, View root) {
        super(component, root);
        title = root.findViewById(R.id.title);
    }

    public static IncludeToolbarGeneralBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        // The returned binding is cast to this class, so the layout must be mapped to it in the
        // data-binding registry.
        return DataBindingUtil.inflate(inflater, R.layout.include_toolbar_general, root, attachToRoot);
    }
}
