/*
 * Extends QMAutoCompleteTextWidget so its field accepts several comma-separated entries, each
 * completed from the adapter. setupView keeps its own reference to the field as a
 * MultiAutoCompleteTextView and uses multiTextLayout as the background. bindView then sets a comma
 * tokenizer after the parent's binding.
 */
package com.dralatix.qmactivity.detailwidget.widget.input;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.MultiAutoCompleteTextView;

import com.dralatix.conference13.R;
import com.dralatix.core.QMContext;
import com.dralatix.core.tools.log.QL;
import com.dralatix.core.view.ViewHolder;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.utility.picasso.QPicQMContext;

public class QMMultiAutoCompleteTextWidget extends QMAutoCompleteTextWidget {

    /**
     * Set in setupView from R.id.editText and used by bindView to set the tokenizer.
     */
    protected MultiAutoCompleteTextView mEditText;

    public QMMultiAutoCompleteTextWidget(Context context, QMContext qmContext, QMStyleSheet styleSheet, QPicQMContext qpicQMContext, ListAdapter adapter, QMAutoCompleteTextWidgetDataMapper dataMapper) {
        super(context, qmContext, styleSheet, qpicQMContext, adapter, dataMapper);
    }

    /**
     * Caches views to improve performance
     * @param view that represents the Row to be setup
     */
    @Override
    public void setupView(View view) {
        super.setupView(view);
        ViewHolder viewHolder = (ViewHolder) getView().getTag();
        if (viewHolder != null) {
            mLayoutBackground = (ViewGroup) viewHolder.get(R.id.multiTextLayout);
            // The cast requires the layout's R.id.editText to be a MultiAutoCompleteTextView,
            // which R.layout.qm_multi_auto_complete_text_widget must provide.
            mEditText = (MultiAutoCompleteTextView) viewHolder.get(R.id.editText);
        } else {
            QL.with(qmContext, this).e("ViewHolder should not be null at this point. Please verify createWidgetViewHolder() is implemented and correctly fills the viewHolder in this widget");
        }
    }

    @Override
    public void bindView(View view) {
        super.bindView(view);
        // CommaTokenizer splits the text at commas, so suggestions complete only the entry after
        // the last comma, and each pick appends ", ".
        mEditText.setTokenizer(new MultiAutoCompleteTextView.CommaTokenizer());
    }

    @Override
    protected int getLayout() {
        return R.layout.qm_multi_auto_complete_text_widget;
    }
}
