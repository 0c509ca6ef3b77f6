// Stand-in for the data-binding runtime (android.databinding), which is not served here: the base
// class of the app's binding classes, holding the root view, finding the views by id and running
// executeBindings when a rebind is asked for.
package android.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;

public abstract class ViewDataBinding {
    private final View root;
    private final DataBindingComponent bindingComponent;

    protected ViewDataBinding(DataBindingComponent bindingComponent, View root, int localFieldCount) {
        this.bindingComponent = bindingComponent;
        this.root = root;
    }

    /**
     * Walks the view tree under root. The root goes to slot 0 and every view whose id is a key of
     * viewsWithIds to the slot given as its value; the first view found for an id wins.
     */
    protected static Object[] mapBindings(DataBindingComponent bindingComponent, View root, int numBindings,
                                          IncludedLayouts includes, SparseIntArray viewsWithIds) {
        Object[] bindings = new Object[numBindings];
        bindings[0] = root;
        mapChildren(root, bindings, viewsWithIds);
        return bindings;
    }

    private static void mapChildren(View view, Object[] bindings, SparseIntArray viewsWithIds) {
        if (!(view instanceof ViewGroup)) {
            return;
        }
        ViewGroup group = (ViewGroup) view;
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            int id = child.getId();
            if (id != View.NO_ID && viewsWithIds != null) {
                int index = viewsWithIds.get(id, -1);
                if (index >= 0 && index < bindings.length && bindings[index] == null) {
                    bindings[index] = child;
                }
            }
            mapChildren(child, bindings, viewsWithIds);
        }
    }

    /**
     * Tags the root with this binding so it can be found from the view.
     */
    protected void setRootTag(View view) {
        view.setTag(this);
    }

    /**
     * Runs executeBindings at once when something is pending.
     */
    protected void requestRebind() {
        if (hasPendingBindings()) {
            executeBindings();
        }
    }

    public View getRoot() {
        return root;
    }

    protected abstract void executeBindings();

    public abstract boolean hasPendingBindings();

    public abstract void invalidateAll();

    protected static class IncludedLayouts {
    }
}
