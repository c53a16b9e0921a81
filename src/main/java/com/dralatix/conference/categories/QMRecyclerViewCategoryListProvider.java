/*
 * Same contract as QMCategoryListProvider, kept as a separate type for lists built on a recycler
 * view. The list classifies each row as a category or content, stores the category the user has
 * entered with setCurrentCategory and reads it back with getCurrentCategory. It converts between
 * String category ids and the long ids the list works with.
 */
package com.dralatix.conference.categories;

import android.content.Context;

/**
 * Category side of a categorised component's recycler-view list: besides routing intents and fragments
 * ({@link QMCategoryIntentProvider}) it tells category rows from content rows, keeps the current
 * category, and supplies the category rows (root level with an "All" row, id -100) and their
 * adapter.
 */
public interface QMRecyclerViewCategoryListProvider<Adapter, AdapterData> extends QMCategoryIntentProvider {

    boolean isCategory(AdapterData data);

    boolean isContent(AdapterData data);

    void setCurrentCategory(String categoryId);

    String getCurrentCategory();

    AdapterData getCategoriesListData(Context context, String categoryId);

    Adapter getCategoriesListAdapter(Context context, AdapterData data);

    String getCategoryIdFrom(long id);

    long getCategoryId(String categoryId);

    boolean needsAllButton();
}
