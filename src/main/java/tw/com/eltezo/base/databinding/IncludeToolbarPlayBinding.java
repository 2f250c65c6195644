package tw.com.eltezo.base.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;

import tw.com.eltezo.base.R;

/** Binding of include_toolbar_play: the left and right buttons only. */
public class IncludeToolbarPlayBinding extends SimpleBinding<Void> {
    public final LinearLayout bar;
    public final LinearLayout layoutLeft;
    public final LinearLayout layoutRight;

    public IncludeToolbarPlayBinding(DataBindingComponent component, View root) {
        super(component, root, 0);
        bar = root.findViewById(R.id.bar);
        layoutLeft = root.findViewById(R.id.layout_left);
        layoutRight = root.findViewById(R.id.layout_right);
    }

    public static IncludeToolbarPlayBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return DataBindingUtil.inflate(inflater, R.layout.include_toolbar_play, root, attachToRoot);
    }

    @Override
    protected void applyBindings() {
    }
}
