/*
 * Binds a recording player screen's views to public fields: toolbar, caller avatar, name and phone
 * text, time labels, seek bar, action buttons and an ad container. The static table assigns 16 ids
 * to slots 1 to 16. The constructor passes a 17-slot array through mapBindings and casts each
 * slot. Unlike the other layouts, the root, a DrawerLayout, is kept as the public field drawer.
 * Pending rebinds are tracked by a single lock-guarded flag.
 */
package app.ui.databinding.layouts;

import android.databinding.ViewDataBinding;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.AppCompatSeekBar;
import android.support.v7.widget.Toolbar;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import auto.record.phone.call.automatically.recorder.recording.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class PlayerBinding extends ViewDataBinding { 
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Several ids and field names differ: R.id.name feeds nameView, R.id.time_cur feeds
     * timeCurrent, and R.id.adContent feeds adContainer. Match by slot number when changing one.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    public final LinearLayout adContainer;
    public final CircleImageView avatar;
    public final ImageButton callButton;
    public final ImageButton deleteButton;
    public final DrawerLayout drawer;
    /**
     * Starts at -1 so every bit is set and hasPendingBindings() reports pending work before executeBindings() has run once.
     */
    private long dirtyFlags = -1;
    public final LinearLayout mainContent;
    public final TextView nameView;
    public final TextView phoneView;
    public final ImageButton playPauseButton;
    public final AppCompatSeekBar seekBar;
    public final ImageButton sendButton;
    public final View shadow;
    public final ImageButton shareButton;
    public final TextView timeView;
    public final TextView timeCurrent;
    public final TextView timeTotal;
    public final Toolbar toolbar;

    static {
        PlayerBinding.sViewsWithIds.put(R.id.toolbar, 1);
        PlayerBinding.sViewsWithIds.put(R.id.main_content, 2);
        PlayerBinding.sViewsWithIds.put(R.id.avatar, 3);
        // Slots 4 and 5 are read back as nameView and phoneView.
        PlayerBinding.sViewsWithIds.put(R.id.name, 4);
        PlayerBinding.sViewsWithIds.put(R.id.phone, 5);
        PlayerBinding.sViewsWithIds.put(R.id.time, 6);
        PlayerBinding.sViewsWithIds.put(R.id.time_cur, 7);
        // The seek bar takes slot 8, between the current-time label at 7 and the total-time label
        // at 9, so slot order tracks the table and not the field grouping.
        PlayerBinding.sViewsWithIds.put(R.id.seek_bar, 8);
        PlayerBinding.sViewsWithIds.put(R.id.time_tot, 9);
        PlayerBinding.sViewsWithIds.put(R.id.call_phone, 10);
        PlayerBinding.sViewsWithIds.put(R.id.del, 11);
        PlayerBinding.sViewsWithIds.put(R.id.play_or_pause, 12);
        PlayerBinding.sViewsWithIds.put(R.id.share, 13);
        PlayerBinding.sViewsWithIds.put(R.id.send_message, 14);
        PlayerBinding.sViewsWithIds.put(R.id.shadow, 15);
        PlayerBinding.sViewsWithIds.put(R.id.adContent, 16);
    }

    public PlayerBinding(final android.databinding.DataBindingComponent bindingComponent, final View root) {
        super(bindingComponent, root, 0);
        // The size 17 is root slot 0 plus 16 identified views.
        final Object[] mapBindings = mapBindings(bindingComponent, root, 17, PlayerBinding.sIncludes, PlayerBinding.sViewsWithIds);
        this.adContainer = (LinearLayout) mapBindings[16];
        this.avatar = (CircleImageView) mapBindings[3];
        this.callButton = (ImageButton) mapBindings[10];
        this.deleteButton = (ImageButton) mapBindings[11];
        (this.drawer = (DrawerLayout) mapBindings[0]).setTag(null);
        this.mainContent = (LinearLayout) mapBindings[2];
        this.nameView = (TextView) mapBindings[4];
        this.phoneView = (TextView) mapBindings[5];
        this.playPauseButton = (ImageButton) mapBindings[12];
        this.seekBar = (AppCompatSeekBar) mapBindings[8];
        this.sendButton = (ImageButton) mapBindings[14];
        // Slot 15 is cast only to View, so any view type at R.id.shadow is accepted.
        this.shadow = (View) mapBindings[15];
        this.shareButton = (ImageButton) mapBindings[13];
        this.timeView = (TextView) mapBindings[6];
        this.timeCurrent = (TextView) mapBindings[7];
        this.timeTotal = (TextView) mapBindings[9];
        // toolbar reads slot 1, the first id in the table.
        this.toolbar = (Toolbar) mapBindings[1];
        this.setRootTag(root);
        // Requested only once every field, including drawer, is assigned.
        this.invalidateAll();
    }

    @Override
    protected void executeBindings() {
        // The reset shares the lock used by hasPendingBindings() and invalidateAll(), so a concurrent invalidateAll() lands wholly
        // before or after the reset.
        synchronized (this) {
            this.dirtyFlags = 0;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Any nonzero value, whether the initial -1 or the 1 set by invalidateAll, counts as
            // pending.
            return this.dirtyFlags != 0;
        }
    }

    /**
     * Marks the binding dirty under the lock, then calls requestRebind() only after the lock is released.
     */
    public void invalidateAll() {
        synchronized (this) {
            this.dirtyFlags = 1;
        }
        this.requestRebind();
    }
}
