/*
 * Gives a permission guide screen typed access to its fifteen identified views: four sections,
 * each with an icon and a title, plus a heading, a summary and a done button. A static table
 * numbers the ids from 1 to 15. The constructor lets mapBindings collect the views into a 16-slot
 * array and casts each slot to its field. The root RelativeLayout stays private in slot 0. A
 * lock-guarded dirty flag links invalidateAll, executeBindings and hasPendingBindings.
 */
package app.ui.databinding.layouts;

import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import auto.record.phone.call.automatically.recorder.recording.R;

public class PermissionGuideBinding extends ViewDataBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Slot numbers follow the order the ids are put below. Each field's cast must match the view
     * type found at that slot, or the constructor throws ClassCastException.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    public final RelativeLayout audioSection;
    public final TextView audioTitle;
    public final Button btnGuideDone;
    public final RelativeLayout callSection;
    public final TextView callTitle;
    public final TextView contactTitle;
    public final RelativeLayout contactsSection;
    public final ImageView iconAudio;
    public final ImageView iconCall;
    public final ImageView iconContact;
    public final ImageView iconStorage;
    /**
     * -1 keeps hasPendingBindings() true until the first executeBindings().
     */
    private long dirtyFlags = -1;
    private final RelativeLayout rootLayout;
    public final TextView permissionSummary;
    public final TextView permissionTitle;
    public final RelativeLayout storageSection;
    public final TextView storageTitle;

    static {
        // Adding a view means taking the next free slot, 16, and raising the size passed to
        // mapBindings to match.
        PermissionGuideBinding.sViewsWithIds.put(R.id.permissionTitle, 1);
        PermissionGuideBinding.sViewsWithIds.put(R.id.permissionSummary, 2);
        PermissionGuideBinding.sViewsWithIds.put(R.id.storageSection, 3);
        PermissionGuideBinding.sViewsWithIds.put(R.id.iconStorage, 4);
        PermissionGuideBinding.sViewsWithIds.put(R.id.storageTitle, 5);
        PermissionGuideBinding.sViewsWithIds.put(R.id.audioSection, 6);
        PermissionGuideBinding.sViewsWithIds.put(R.id.iconAudio, 7);
        PermissionGuideBinding.sViewsWithIds.put(R.id.audioTitle, 8);
        PermissionGuideBinding.sViewsWithIds.put(R.id.callSection, 9);
        PermissionGuideBinding.sViewsWithIds.put(R.id.iconCall, 10);
        PermissionGuideBinding.sViewsWithIds.put(R.id.callTitle, 11);
        PermissionGuideBinding.sViewsWithIds.put(R.id.contactsSection, 12);
        PermissionGuideBinding.sViewsWithIds.put(R.id.iconContact, 13);
        PermissionGuideBinding.sViewsWithIds.put(R.id.contactTitle, 14);
        PermissionGuideBinding.sViewsWithIds.put(R.id.btnGuideDone, 15);
    }

    public PermissionGuideBinding(final android.databinding.DataBindingComponent bindingComponent, final View root) {
        super(bindingComponent, root, 0);
        // The size 16 is one more than the largest slot, 15, so every slot in the table has a
        // place.
        final Object[] mapBindings = mapBindings(bindingComponent, root, 16, PermissionGuideBinding.sIncludes, PermissionGuideBinding.sViewsWithIds);
        // Fields are assigned by slot, not by declaration order; audioSection reads slot 6 because
        // the table maps R.id.audioSection to 6.
        this.audioSection = (RelativeLayout) mapBindings[6];
        this.audioTitle = (TextView) mapBindings[8];
        this.btnGuideDone = (Button) mapBindings[15];
        this.callSection = (RelativeLayout) mapBindings[9];
        this.callTitle = (TextView) mapBindings[11];
        this.contactTitle = (TextView) mapBindings[14];
        this.contactsSection = (RelativeLayout) mapBindings[12];
        this.iconAudio = (ImageView) mapBindings[7];
        this.iconCall = (ImageView) mapBindings[10];
        this.iconContact = (ImageView) mapBindings[13];
        this.iconStorage = (ImageView) mapBindings[4];
        // Slot 0 is the root, which is not in sViewsWithIds.
        this.rootLayout = (RelativeLayout) mapBindings[0];
        this.rootLayout.setTag(null);
        this.permissionSummary = (TextView) mapBindings[2];
        this.permissionTitle = (TextView) mapBindings[1];
        this.storageSection = (RelativeLayout) mapBindings[3];
        this.storageTitle = (TextView) mapBindings[5];
        this.setRootTag(root);
        // Called last, once every field is set, so the requested rebind works on a complete
        // binding.
        this.invalidateAll();
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // With no binding expressions, a pass only clears the flag.
            this.dirtyFlags = 0;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Reads the flag under the same lock that executeBindings and invalidateAll use to
            // write it.
            return this.dirtyFlags != 0;
        }
    }

    /**
     * Resets the flag to 1 under the lock, then calls requestRebind() without holding it.
     */
    public void invalidateAll() {
        synchronized (this) {
            this.dirtyFlags = 1;
        }
        this.requestRebind();
    }
}
