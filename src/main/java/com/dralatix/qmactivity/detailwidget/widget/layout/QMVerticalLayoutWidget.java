/*
 * Supplies the column container for a layout widget: it inflates vertical_widget, finds the
 * LinearLayout with id verticallListLayout and hands it to QMLayoutWidget, which adds, sets up,
 * styles and binds the child widgets. createWidgetViewHolder must run before setupView, because
 * setupView reads the container back from the ViewHolder in the view's tag.
 */
package com.dralatix.qmactivity.detailwidget.widget.layout;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.dralatix.conference13.R;
import com.dralatix.core.QMContext;
import com.dralatix.core.tools.log.QL;
import com.dralatix.core.view.ViewHolder;
import com.dralatix.qmstylesheet.QMStyleSheet;

public class QMVerticalLayoutWidget extends QMLayoutWidget {

	public QMVerticalLayoutWidget(Context context, QMContext qmContext,
			QMStyleSheet styleSheet) {
		super(context, qmContext, styleSheet);
	}
	
	@Override
	public void setupView(View view) {
        ViewHolder viewHolder = (ViewHolder) view.getTag();
        // With no holder in the tag, the error is only logged and mLayoutView keeps the value
        // assigned in createWidgetViewHolder.
        if (viewHolder != null){
        	mLayoutView = (LinearLayout) viewHolder.get(R.id.verticallListLayout);
        } else {
        	 QL.with(qmContext, this).e("ViewHolder should not be null at this point. Please verify createWidgetViewHolder() is implemented and correctly fills the viewHolder in this widget");
        }
		super.setupView(view);
	}
	
	@Override
    public ViewHolder createWidgetViewHolder() {
        ViewHolder viewHolder = new ViewHolder();
        viewHolder.putViewFromParent(getView(), R.id.verticallListLayout);
        // Assigned before the super call, because the base version sets the weight sum and adds
        // the child views to this container.
        mLayoutView = (LinearLayout) mView.findViewById(R.id.verticallListLayout);
        super.createWidgetViewHolder();
        return viewHolder;
    }

	@Override
	protected int getLayout() {
		return R.layout.vertical_widget;
	}
}
