/*
 * Adds the search EditText to the bar and button rows found by ToolbarBinding and offers a typed
 * inflate for the layout.
 */
package tw.com.eltezo.base.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;

import tw.com.eltezo.base.R;

/** Binding of include_toolbar_search: a search field between the left and right buttons. */
public class IncludeToolbarSearchBinding extends ToolbarBinding {
    public final EditText search;

    public IncludeToolbarSearchBinding(DataBindingComponent component, View root) {
        super(component, root);
        search = root.findViewById(R.id.search);
    }

    public static IncludeToolbarSearchBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        // The binding returned is cast to this class, so include_toolbar_search must be registered
        // to it; with attachToRoot false the caller adds the view.
        return DataBindingUtil.inflate(inflater, R.layout.include_toolbar_search, root, attachToRoot);
    }
}
