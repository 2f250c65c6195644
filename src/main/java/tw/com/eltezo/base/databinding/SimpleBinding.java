/*
 * Subclasses find their views in the constructor and set them in applyBindings; ViewDataBinding
 * checks hasPendingBindings before it rebinds, and every change path (a new view model, an
 * observed field, invalidateAll) sets the dirty flag and schedules a rebind.
 */
package tw.com.eltezo.base.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import tw.com.eltezo.base.BR;

/**
 * The bookkeeping that the data-binding compiler would generate into each binding (no compiler
 * can run here): a binding is dirty until executeBindings has applied its view model; a change of
 * an observed LiveData or field makes it dirty again.
 */
public abstract class SimpleBinding<VM> extends ViewDataBinding {
    private boolean dirty = true;
    protected VM mViewModel;

    protected SimpleBinding(DataBindingComponent component, View root, int observedFields) {
        super(component, root, observedFields);
        // Tags the root so DataBindingUtil can find this binding from its view.
        setRootTag(root);
    }

    public void setViewModel(VM viewModel) {
        setVariable(BR.viewModel, viewModel);
    }

    public VM getViewModel() {
        return mViewModel;
    }

    protected abstract void applyBindings();

    @Override
    @SuppressWarnings("unchecked")
    public boolean setVariable(int variableId, Object value) {
        if (variableId != BR.viewModel) {
            // Other ids return false, leaving the view model as it is.
            return false;
        }
        mViewModel = (VM) value;
        notifyPropertyChanged(BR.viewModel);
        invalidateAll();
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        synchronized (this) {
            dirty = true;
        }
        // Returning true makes ViewDataBinding schedule a rebind for the change.
        return true;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            dirty = true;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return dirty;
        }
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // Cleared before applyBindings, so a change that arrives while it runs marks the
            // binding dirty again and is not lost.
            dirty = false;
        }
        applyBindings();
    }
}
