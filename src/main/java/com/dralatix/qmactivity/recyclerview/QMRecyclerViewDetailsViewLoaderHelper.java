/*
 * Connects the details adapter to the loader. Reset empties the widget list and each new section
 * list replaces it. The size is the widget count, or 0 without an adapter, and releaseData leaves
 * the list untouched.
 */
package com.dralatix.qmactivity.recyclerview;

import com.dralatix.qmactivity.detailwidget.section.QMWidgetSectionInterface;

import java.util.ArrayList;

public class QMRecyclerViewDetailsViewLoaderHelper extends QMRecyclerViewLoaderHelper<QMRecyclerViewDetailsAdapter, ArrayList<QMWidgetSectionInterface>>{

    @Override
    public void resetAdapter() {
        mAdapter.setData(null);
    }

    @Override
    public void updateAdapterData(ArrayList contents) {
        mAdapter.setData(contents);

    }

    @Override
    public int getSize() {
        int dataSize=0;
        if(mAdapter!=null){
            dataSize= mAdapter.getItemCount();
        }
        return dataSize;
    }

    @Override
    public void releaseData(ArrayList data) {

    }
}
