/*
 * Caches views in a SparseArray keyed by integer id and stores the parent under a reserved
 * negative key. get casts unchecked to whatever type the caller asks for, so a wrong type fails
 * with ClassCastException at the call site, and an unknown id returns null.
 */
package com.dralatix.core.view;

import android.util.SparseArray;
import android.view.View;

public class ViewHolder {
    private static final Integer PARENT_ID = -34567890;
    private SparseArray<View> holder = new SparseArray<>();

    public View getParent() {
        return get(PARENT_ID);
    }

    public <T extends View> T get(Integer id) {
        return (T) holder.get(id);
    }

    public void put(View view) {
        put(view, view.getId());
    }

    public void put(View view, Integer id) {
        holder.put(id, view);
    }

    public void putParent(View parent) {
        put(parent, PARENT_ID);
    }

    public void putViewFromParent(View parent, Integer id) {
        put(parent.findViewById(id), id);
    }

    public void clear() {
        holder.clear();
    }
}
