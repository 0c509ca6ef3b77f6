/*
 * Exposes a single content container from a layout whose root is a ConstraintLayout. The
 * constructor has mapBindings fill a two-slot array using the static id table, then invalidates. A
 * synchronized dirty flag records whether a rebind is pending.
 */
package app.ui.databinding.layouts;

import android.databinding.ViewDataBinding;
import android.support.constraint.ConstraintLayout;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;

import auto.record.phone.call.automatically.recorder.recording.R;

public class MainContentBinding extends ViewDataBinding { 
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    public final FrameLayout mainContent;
    /**
     * Nonzero from the start, so hasPendingBindings() is true before the first executeBindings().
     */
    private long dirtyFlags = -1;
    private final ConstraintLayout rootLayout;

    static {
        MainContentBinding.sViewsWithIds.put(R.id.main_content, 1);
    }

    public MainContentBinding(final android.databinding.DataBindingComponent bindingComponent, final View root) {
        super(bindingComponent, root, 0);
        // The size 2 covers root slot 0 plus main_content, which the table places at slot 1.
        final Object[] mapBindings = mapBindings(bindingComponent, root, 2, MainContentBinding.sIncludes, MainContentBinding.sViewsWithIds);
        this.mainContent = (FrameLayout) mapBindings[1];
        this.rootLayout = (ConstraintLayout) mapBindings[0];
        this.rootLayout.setTag(null);
        this.setRootTag(root);
        this.invalidateAll();
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // Nothing is bound, so clearing the flag is all that executing does.
            this.dirtyFlags = 0;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return this.dirtyFlags != 0;
        }
    }

    /**
     * Sets the flag to 1 rather than -1; any nonzero value counts as pending in
     * hasPendingBindings. The rebind is requested after the lock is released.
     */
    public void invalidateAll() {
        synchronized (this) {
            this.dirtyFlags = 1;
        }
        this.requestRebind();
    }
}
