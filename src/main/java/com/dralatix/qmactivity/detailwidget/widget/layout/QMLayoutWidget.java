/*
 * Base for widgets that lay out registered child widgets inside one LinearLayout. Children are
 * registered with addWidget before any view exists. createWidgetViewHolder then creates each
 * child's view and adds it with equal weight. setupView pairs the i-th child view with the i-th
 * registered widget, and styleView and bindView are forwarded to each child in list order.
 * Subclasses must assign mLayoutView before calling these base methods, and they supply the
 * holder, because the base createWidgetViewHolder returns null.
 */
package com.dralatix.qmactivity.detailwidget.widget.layout;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.dralatix.core.QMContext;
import com.dralatix.core.tools.log.QL;
import com.dralatix.core.view.ViewHolder;
import com.dralatix.qmactivity.detailwidget.widget.QMWidget;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.utility.TextUtility;

import java.util.ArrayList;

public abstract class QMLayoutWidget extends QMWidget {
	protected LayoutInflater mLayoutInflater;
    protected LinearLayout mLayoutView;
    /**
     * One unit per registered child, matching the weight of 1.0 each child view gets, so three
     * children each take a third of the space.
     */
    protected int weightSum = 0;
    protected Context mContext;

    protected ArrayList<QMWidget> widgets;


    public QMLayoutWidget(Context context, QMContext qmContext, QMStyleSheet styleSheet) {
        super(context, qmContext, styleSheet);
        mContext = context;
        widgets = new ArrayList<QMWidget>();
        mLayoutInflater = LayoutInflater.from(context);
    }

    /**
     * Call before createWidgetViewHolder, since a widget added later gets no child view and
     * setupView only visits indexes that have one.
     */
    public void addWidget(QMWidget widget) {
        widgets.add(widget);
        ++weightSum;
    }

    @Override
    public void setupView(View view) {
		super.setupView(view);

        ViewHolder viewHolder = (ViewHolder) view.getTag();
        if (viewHolder != null){
        	 // Loops over child views, not widgets. Index i matches because createWidgetViewHolder
        	 // added the views in list order.
        	 for (int i = 0; i < mLayoutView.getChildCount(); i++) {
                 widgets.get(i).setupView(mLayoutView.getChildAt(i));
             }
        } else {
        	 QL.with(qmContext, this).e("ViewHolder should not be null at this point. Please verify createWidgetViewHolder() is implemented and correctly fills the viewHolder in this widget");
        }
    }

    @Override
    public void styleView() {
        for (int i = 0; i < widgets.size(); i++) {
            widgets.get(i).styleView();
        }
    }

    @Override
    public void bindView(View view) {
        for (int i = 0; i < widgets.size(); i++) {
            // The view argument is ignored and every child receives null.
            widgets.get(i).bindView(null);
        }
    }

    /**
     * this creates the child views. the parent views are created by the children
     * */
    @Override
    public ViewHolder createWidgetViewHolder() {
        mLayoutView.setWeightSum(weightSum);
        for(int i = 0; i < widgets.size(); i++) {
            View childView = widgets.get(i).createView(mLayoutView, mLayoutInflater);
            // Each child fills the parent along both axes with weight 1.0, so against a weight sum
            // of 2 each child gets half of the container.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    1.0f
            );
            childView.setLayoutParams(params);
            mLayoutView.addView(childView);
        }
		return null;
    }
    
    @Override
    protected void showSectionContent(boolean showSection) {
		TextUtility.setViewVisibility(mLayoutView, (showSection) ? View.VISIBLE : View.GONE);
    }
}
