/*
 * Adds a show-more toggle to QMRecyclerViewBaseListWidget. The two constructors differ only in
 * whether a showAll flag is passed through. Subclasses attach the listener returned by
 * getShowMoreOnClickListener to their expander button.
 */
package com.dralatix.qmactivity.detailwidget.widget.list;

import android.content.Context;
import android.view.View;
import android.widget.BaseAdapter;

import com.dralatix.core.QMContext;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.localization.Localer;

public class QMBaseListWidget<OBJECT_TYPE> extends QMRecyclerViewBaseListWidget implements QMBaseListWidgetInterface {

	public QMBaseListWidget(Context context, QMContext qmContext,
			BaseAdapter viewAdapter, QMStyleSheet styleSheet, Localer localer) {
		super(context,qmContext,viewAdapter,styleSheet,localer);
	}

	public QMBaseListWidget(Context context, QMContext qmContext,
			BaseAdapter viewAdapter, QMStyleSheet styleSheet, Localer localer, boolean showAll) {
		super(context,qmContext,viewAdapter,styleSheet,localer,showAll);
	}

	@Override
    public View.OnClickListener getShowMoreOnClickListener(){
    	return new View.OnClickListener() {
    		@Override
    		public void onClick(View v) {
    			// Each click flips the show-more flag and then binds again with null, so the rows
    			// are redrawn under the new flag.
    			setShowMore(!isShowMore());
    			bindView(null);
    		}
    	};
    }
}
