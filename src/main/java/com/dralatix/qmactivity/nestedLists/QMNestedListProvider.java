/*
 * Extends the standard list provider with a category provider for the same adapter and data types.
 * It also adds two flags that shape the category list: whether empty categories are hidden and
 * whether categories can nest.
 */
package com.dralatix.qmactivity.nestedLists;

import android.widget.ListAdapter;

import com.dralatix.conference.categories.QMCategoryListProvider;
import com.dralatix.qmactivity.QMStandardListProvider;

/**
 * List provider of a categorised component: the list shows categories until a category whose
 * content is reached, which the category provider decides.
 */
public interface QMNestedListProvider<Adapter extends ListAdapter, AdapterData>
        extends QMStandardListProvider<Adapter, AdapterData> {

    /**
     * The category provider shares the Adapter and AdapterData types, so categories and content
     * can be shown by the same kind of adapter.
     */
    QMCategoryListProvider<Adapter, AdapterData> getCategoryListProvider();

    boolean shouldHideEmptyCategories();

    boolean shouldUseNestedCategories();
}
