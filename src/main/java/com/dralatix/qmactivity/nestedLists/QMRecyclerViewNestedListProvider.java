/*
 * Recycler-view counterpart of QMNestedListProvider: it adds a category provider and the two
 * category flags to the recycler standard list provider, whose adapter is a cursor adapter and
 * whose rows are QMObject data.
 */
package com.dralatix.qmactivity.nestedLists;

import com.dralatix.conference.categories.QMRecyclerViewCategoryListProvider;
import com.dralatix.core.database.QMObject;
import com.dralatix.qmactivity.recyclerview.QMRecyclerViewCursorAdapter;
import com.dralatix.qmactivity.recyclerview.QMRecyclerViewStandardListProvider;

/**
 * Recycler list provider of a categorised component; see {@link QMNestedListProvider}.
 */
public interface QMRecyclerViewNestedListProvider<Adapter extends QMRecyclerViewCursorAdapter, AdapterData, DataType extends QMObject>
        extends QMRecyclerViewStandardListProvider<Adapter, AdapterData, DataType> {

    /**
     * Takes Adapter and AdapterData but not DataType, so the category provider does not depend on
     * the row object type.
     */
    QMRecyclerViewCategoryListProvider<Adapter, AdapterData> getCategoryListProvider();

    boolean shouldHideEmptyCategories();

    boolean shouldUseNestedCategories();
}
