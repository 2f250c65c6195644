/*
 * Uses only the bar and button rows found by ToolbarBinding, adding a typed inflate for the play
 * toolbar layout.
 */
package tw.com.eltezo.base.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;

import tw.com.eltezo.base.R;

/** Binding of include_toolbar_play: the left and right buttons only. */
public class IncludeToolbarPlayBinding extends ToolbarBinding {
    public IncludeToolbarPlayBinding(DataBindingComponent component, View root) {
        super(component, root);
    }

    public static IncludeToolbarPlayBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        // The result is cast to this class, so include_toolbar_play must map to it in the
        // data-binding registry.
        return DataBindingUtil.inflate(inflater, R.layout.include_toolbar_play, root, attachToRoot);
    }
}
