/*
 * Finds the barcode view and close image once by id and, on each rebind, re-registers the view
 * model's ObservableField, so a new value triggers another rebind that installs the current
 * listener on the close image.
 */
package tw.com.eltezo.qrcode.databinding;

import android.view.View;
import android.widget.ImageView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableField;

import com.journeyapps.barcodescanner.DecoratedBarcodeView;

import tw.com.eltezo.base.databinding.SimpleBinding;
import tw.com.eltezo.qrcode.BaseScannerViewModel;
import tw.com.eltezo.qrcode.R;

/** Binding of activity_scanner: the close image's click is the view model's clickListener. */
public class ActivityScannerBinding extends SimpleBinding<BaseScannerViewModel> {
    public final DecoratedBarcodeView barcodeView;
    public final ImageView imageClose;

    public ActivityScannerBinding(DataBindingComponent component, View root) {
        // One observed slot, the field registered at index 0.
        super(component, root, 1);
        barcodeView = root.findViewById(R.id.barcode_view);
        imageClose = root.findViewById(R.id.imageClose);
    }

    @Override
    protected void applyBindings() {
        ObservableField<View.OnClickListener> click = mViewModel == null ? null : mViewModel.getClickListener();
        updateRegistration(0, click);
        // A null view model, field or field value clears the close image's listener.
        imageClose.setOnClickListener(click == null ? null : click.get());
    }
}
