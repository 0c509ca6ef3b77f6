/*
 * Maps a usage-access prompt layout onto fields for its title, app icon, welcome text, checkbox
 * and continue button. The static table numbers these ids from 1 to 5. The constructor casts the
 * views that mapBindings collects in a 6-slot array, with the root RelativeLayout in slot 0. A
 * synchronized dirty flag is set by invalidateAll and cleared by executeBindings.
 */
package app.ui.databinding.layouts;

import android.databinding.ViewDataBinding;
import android.support.v7.widget.AppCompatCheckBox;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import auto.record.phone.call.automatically.recorder.recording.R;

public class UsageAccessBinding extends ViewDataBinding { 
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    public final ImageView appIcon;
    public final Button btnContinue;
    public final AppCompatCheckBox checkBox;
    /**
     * Starts at -1, which is nonzero, so a rebind counts as pending before the first
     * executeBindings.
     */
    private long dirtyFlags = -1;
    private final RelativeLayout rootLayout;
    public final TextView usageTitle;
    public final TextView welcomeMsg;

    static {
        // Slot order follows these puts; the field casts in the constructor rely on the same
        // numbers.
        UsageAccessBinding.sViewsWithIds.put(R.id.usageTitle, 1);
        UsageAccessBinding.sViewsWithIds.put(R.id.appIcon, 2);
        UsageAccessBinding.sViewsWithIds.put(R.id.welcomeMsg, 3);
        UsageAccessBinding.sViewsWithIds.put(R.id.checkBox, 4);
        UsageAccessBinding.sViewsWithIds.put(R.id.btnContinue, 5);
    }

    public UsageAccessBinding(final android.databinding.DataBindingComponent bindingComponent, final View root) {
        super(bindingComponent, root, 0);
        // The size 6 is one more than the highest slot, 5, used for btnContinue.
        final Object[] mapBindings = mapBindings(bindingComponent, root, 6, UsageAccessBinding.sIncludes, UsageAccessBinding.sViewsWithIds);
        this.appIcon = (ImageView) mapBindings[2];
        this.btnContinue = (Button) mapBindings[5];
        // Slot 4 must hold an AppCompatCheckBox, or the cast throws.
        this.checkBox = (AppCompatCheckBox) mapBindings[4];
        this.rootLayout = (RelativeLayout) mapBindings[0];
        // Clears the root's tag before setRootTag(root) records this binding on the root view.
        this.rootLayout.setTag(null);
        this.usageTitle = (TextView) mapBindings[1];
        this.welcomeMsg = (TextView) mapBindings[3];
        this.setRootTag(root);
        // Requested last, after every field is set.
        this.invalidateAll();
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // The reset happens under the lock, so hasPendingBindings() never sees a torn or half-applied
            // update of the long.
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
     * Marks the binding dirty with 1 under the lock, then requests a rebind without holding it.
     */
    public void invalidateAll() {
        synchronized (this) {
            this.dirtyFlags = 1;
        }
        this.requestRebind();
    }
}
