/*
 * Pairs ViewHolder's id-to-view store with a typed data-binding object, which getLayoutBinding
 * returns unchanged.
 */
package com.dralatix.core.view;

import androidx.databinding.ViewDataBinding;

public class BindingViewHolder<T extends ViewDataBinding> extends ViewHolder {
    T mLayoutBinding;

    public BindingViewHolder(T layoutBinding) {
        this.mLayoutBinding = layoutBinding;
    }

    public T getLayoutBinding() {
        return mLayoutBinding;
    }
}
