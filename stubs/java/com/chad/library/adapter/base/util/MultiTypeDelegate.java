// Stand-in for BaseRecyclerViewAdapterHelper 2.x (com.chad.library.adapter.base.util.MultiTypeDelegate), which no
// registry serves: only the members this app calls. Maps each item to a view type and each view type to a layout.
package com.chad.library.adapter.base.util;

import android.util.SparseIntArray;

import java.util.List;

public abstract class MultiTypeDelegate<T> {

    private final SparseIntArray layouts = new SparseIntArray();

    public MultiTypeDelegate() {
    }

    /** The view type of one item; each returned type needs a layout from registerItemType. */
    protected abstract int getItemType(T item);

    /** The view type of the item at position in data. */
    public final int getDefItemViewType(List<T> data, int position) {
        // A null item goes straight to getItemType here; the library returns its default view type
        // for a null item instead.
        return getItemType(data.get(position));
    }

    public MultiTypeDelegate<T> registerItemType(int type, int layoutResId) {
        layouts.put(type, layoutResId);
        return this;
    }

    /** The layout registered for viewType; throws when none was registered. */
    public final int getLayoutId(int viewType) {
        int id = layouts.get(viewType, 0);
        if (id == 0) {
            throw new IllegalStateException("No layout registered for item type " + viewType);
        }
        return id;
    }
}
