/*
 * An array adapter in which every item is a section that renders itself. getView asks the section
 * whether the offered view is usable; if not, the section creates, sets up and binds its own view.
 * Every position gets its own view type, so one section's view is never recycled into another. All
 * rows are disabled, and the view-holder hooks stay empty because sections do their own binding.
 */
package com.dralatix.qmactivity.detailwidget.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.dralatix.adapter.QMArrayViewHolderAdapter2;
import com.dralatix.core.view.ViewHolder;
import com.dralatix.qmactivity.detailwidget.section.QMWidgetSectionInterface;
import com.dralatix.quickstart.configuration.QMQuickEvent;

import java.util.ArrayList;

public class QMWidgetAdapter extends QMArrayViewHolderAdapter2<QMWidgetSectionInterface> {

    private Context mContext;

    public QMWidgetAdapter(Context context, QMQuickEvent qmQuickEvent, ArrayList<QMWidgetSectionInterface> sections) {
        super(context,qmQuickEvent,sections);
        mContext = context;
    }

    @Override
    protected ViewHolder createRowViewHolder(View view) {
        return new ViewHolder();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Find/create setup the current section and return its view...

        QMWidgetSectionInterface section = getList().get(position);

        if(!section.isValid(convertView,parent)){
            // The order matters: setupView receives the view that createView has just produced,
            // and binding comes last, once setup is done.
            section.createView(parent);
            section.setupView(section.getView());
            section.bindView();
        }

        return section.getView();
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows.
        return getList() == null ? 0 : getList().size();
    }

    @Override
    public int getViewTypeCount() {
        // Android requires at least one view type, so an empty or null list reports 1. With 5
        // sections it reports 5, and position 3 maps to type 3.
        return  getList() == null || getList().size() <= 0
                ? 1 : getList().size();
    }

    @Override
    protected void bindContents(ViewHolder e, int position) {

    }

    @Override
    public int getItemViewType(int position) {
        // This stays below getViewTypeCount because every valid position is smaller than the list
        // size.
        return position;
    }

    @Override
    protected void styleContents(ViewHolder e) {
        
    }

    @Override
    protected int getLayoutByViewType(int viewType) {
        // getView above builds views through the sections, not from a layout id.
        return 0;
    }

    @Override
    public boolean isEnabled(int position){
        // Every row reports false, so the list treats none of them as clickable or selectable.
        return false;
    }

}
