/*
 * Gives each toolbar binding the bar and its two button rows by id; setViewModel can only take
 * null, and no field is observed.
 */
package tw.com.eltezo.base.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.databinding.DataBindingComponent;

import tw.com.eltezo.base.R;

/** What the three toolbar layouts share: the bar and its left and right button rows; nothing is bound. */
public abstract class ToolbarBinding extends SimpleBinding<Void> {
    public final LinearLayout bar;
    public final LinearLayout layoutLeft;
    public final LinearLayout layoutRight;

    protected ToolbarBinding(DataBindingComponent component, View root) {
        // Zero observed slots, as applyBindings registers nothing.
        super(component, root, 0);
        bar = root.findViewById(R.id.bar);
        layoutLeft = root.findViewById(R.id.layout_left);
        layoutRight = root.findViewById(R.id.layout_right);
    }

    @Override
    protected void applyBindings() {
    }
}
