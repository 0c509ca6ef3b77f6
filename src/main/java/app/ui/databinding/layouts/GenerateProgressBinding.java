/*
 * Exposes the four identified views of a progress layout as public fields. A static table gives
 * each view id a slot number. The constructor has mapBindings fill an array of views by those
 * slots and casts each slot to its field. A single long flag, guarded by the object's lock, tracks
 * whether a rebind is pending. invalidateAll sets the flag and requests a rebind, executeBindings
 * clears it, and hasPendingBindings reads it.
 */
package app.ui.databinding.layouts;

import android.databinding.ViewDataBinding;
import android.support.constraint.ConstraintLayout;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import auto.record.phone.call.automatically.recorder.recording.R;

import com.github.chengang.library.TickView;

public class GenerateProgressBinding extends ViewDataBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps a view id to its slot in the mapBindings array. Slot 0 is not listed because it always
     * holds the root layout.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    public final ProgressBar generateProgress;
    public final TextView generateStatus;
    /**
     * -1 sets all bits, so hasPendingBindings() stays true until executeBindings() first clears it.
     */
    private long dirtyFlags = -1;
    private final ConstraintLayout rootLayout;
    public final TickView tickView;
    public final RelativeLayout waitingView;

    static {
        GenerateProgressBinding.sViewsWithIds.put(R.id.waitingView, 1);
        GenerateProgressBinding.sViewsWithIds.put(R.id.tick_view_accent, 2);
        GenerateProgressBinding.sViewsWithIds.put(R.id.generateProgress, 3);
        GenerateProgressBinding.sViewsWithIds.put(R.id.generateStatus, 4);
    }

    public GenerateProgressBinding(final android.databinding.DataBindingComponent bindingComponent, final View root) {
        super(bindingComponent, root, 0);
        // The size 5 is the root slot plus the four ids in sViewsWithIds. Each field below reads
        // the slot its id was given, so waitingView gets slot 1 and generateStatus gets slot 4.
        final Object[] mapBindings = mapBindings(bindingComponent, root, 5, GenerateProgressBinding.sIncludes, GenerateProgressBinding.sViewsWithIds);
        this.generateProgress = (ProgressBar) mapBindings[3];
        this.generateStatus = (TextView) mapBindings[4];
        this.rootLayout = (ConstraintLayout) mapBindings[0];
        // Clears the root layout's tag. setRootTag(root) below then records this binding on the
        // root view.
        this.rootLayout.setTag(null);
        this.tickView = (TickView) mapBindings[2];
        this.waitingView = (RelativeLayout) mapBindings[1];
        this.setRootTag(root);
        // Runs after every field is assigned, so the first rebind it requests sees a fully built
        // binding.
        this.invalidateAll();
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // No binding expressions exist here, so executing the bindings only marks the binding
            // clean.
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
     * Sets the flag under the lock, then calls requestRebind() outside it.
     */
    public void invalidateAll() {
        synchronized (this) {
            this.dirtyFlags = 1;
        }
        this.requestRebind();
    }
}
