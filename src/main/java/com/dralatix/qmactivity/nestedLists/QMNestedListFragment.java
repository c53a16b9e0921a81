/*
 * Fragment that shows either a list of categories or the content of one category, deciding by the
 * data its loader returns. initData narrows the inherited provider to the nested provider and
 * stops with an exception when none is available, then uses an optional "ID" argument to select
 * the current category. getLoaderContents loads the data for that category and keeps it in mData.
 * createListAdapter then picks a content or category adapter, and the options menu reads mData to
 * hide search.
 */
package com.dralatix.qmactivity.nestedLists;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.dralatix.conference13.R;
import com.dralatix.core.tools.log.QL;
import com.dralatix.qmactivity.QMFragmentManager;
import com.dralatix.qmactivity.QMStandardListFragment;
import com.dralatix.quickstart.configuration.QMComponent;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public class QMNestedListFragment<Adapter extends StickyListHeadersAdapter, AdapterData>
        extends QMStandardListFragment<Adapter, AdapterData> {

    protected QMNestedListProvider<Adapter, AdapterData> mQMNestedListProvider;

    protected String currentCategoryId = "";

    @Override
    public void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);

        // Only the raw type is checked at run time; a provider of another class throws, is logged
        // and leaves the field null for the check below.
        try {
            mQMNestedListProvider = (QMNestedListProvider<Adapter, AdapterData>) mQMStandardListProvider;
        } catch (Exception e) {
            QL.with(qmContext, this).e("Exception during initData()", e);
        }

        // Also reached when the inherited provider is itself null.
        if (mQMNestedListProvider == null) {
            throw new IllegalArgumentException(QMNestedListProvider.class.getSimpleName() +
                    " must be provided by the " + QMComponent.class.getSimpleName());
        }

        setHasOptionsMenu(providesOptionsMenu());

        Bundle args = getArguments();
        if (args != null) {
            // "ID" holds a database id, translated into a category id and also set on the provider
            // so the provider and this fragment point at the same category; without it
            // currentCategoryId keeps its initial value.
            if (args.containsKey("ID")) {
                long categoryDBID = args.getLong("ID");
                currentCategoryId = mQMNestedListProvider.getCategoryListProvider().getCategoryIdFrom(categoryDBID);
                mQMNestedListProvider.getCategoryListProvider().setCurrentCategory(currentCategoryId);
            }
        }
    }

    @Override
    protected Adapter createListAdapter(AdapterData data) {
        // Content data gets the provider's content adapter; any other data gets the categories
        // adapter.
        if (mQMNestedListProvider.getCategoryListProvider().isContent(data)) {
            return mQMNestedListProvider.getListAdapter(mContext, data);
        }

        return mQMNestedListProvider.getCategoryListProvider().getCategoriesListAdapter(mContext, data);
    }

    @Override
    public AdapterData getLoaderContents() {
        // Stored in mData because onCreateOptionsMenu checks it to decide whether search is shown.
        mData = mQMNestedListProvider.getCategoryListProvider().getCategoriesListData(mContext, currentCategoryId);
        return mData;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        MenuItem mSearchView = menu.findItem(R.id.search);
        // Search stays hidden until data has loaded and whenever the data is a category list, so
        // it only appears over category content.
        if (mSearchView != null && (mData == null ||
                mQMNestedListProvider.getCategoryListProvider().isCategory(mData))) {
            mSearchView.setVisible(false);
        }
    }

    protected void setQMFragmentInterface(QMFragmentManager fragmentManager) {
        mQMFragmentManager = fragmentManager;
    }

    protected void setData(AdapterData data) {
        mData = data;
    }


    /**
     * Sets both fields so this class and its base class use the same provider object.
     */
    protected void setListFragmentInterface(QMNestedListProvider listProvider) {
        mQMNestedListProvider = listProvider;
        mQMStandardListProvider = listProvider;

    }
}
