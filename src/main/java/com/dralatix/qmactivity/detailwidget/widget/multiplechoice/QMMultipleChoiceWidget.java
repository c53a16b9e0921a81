/*
 * Builds a vertical list of checkable rows from choices added one at a time, and keeps a parallel
 * list of booleans recording which rows are selected. addChoice appends to both lists, creates a
 * row widget that knows its index, and wires the row's click to flip its check image and write the
 * new state into selections at that index. getSelections hands back the live list, so later clicks
 * show up in it.
 */
package com.dralatix.qmactivity.detailwidget.widget.multiplechoice;

import android.content.Context;
import android.view.View;

import com.dralatix.core.QMContext;
import com.dralatix.qmactivity.detailwidget.action.QMWidgetAction;
import com.dralatix.qmactivity.detailwidget.widget.QMWidget;
import com.dralatix.qmactivity.detailwidget.widget.layout.QMVerticalLayoutWidget;
import com.dralatix.qmstylesheet.QMStyleSheet;

import java.util.ArrayList;

public class QMMultipleChoiceWidget extends QMVerticalLayoutWidget {

	ArrayList<String> multipleChoice;
	ArrayList<Boolean> selections;

	public QMMultipleChoiceWidget(Context context, QMContext qmContext,
			QMStyleSheet styleSheet) {
		super(context,qmContext, styleSheet);
		multipleChoice = new ArrayList<String>();
		selections = new ArrayList<Boolean>();
	}

	@Override
	public void styleView() {
		super.styleView();
	}

	@Override
	public void bindView(View v) {
		super.bindView(v);
	}

	@Override
	protected int getLayout() {
		return super.getLayout();
	}
	
	/**
	 * The two lists stay the same length because each call adds one entry to each; for example,
	 * the third call gives the row position 2, so clicking that row rewrites selections[2].
	 */
	public void addChoice(String choice, boolean checked){

		multipleChoice.add(choice);
		selections.add(checked);
		
		final QMMultipleChoiceRowWidget row = new QMMultipleChoiceRowWidget(mContext, qmContext, mStyleSheet);
		row.setRowText(choice);
		row.setRowChecked(checked);
		row.rowPosition = multipleChoice.size()-1;
		row.setItemClick(new QMWidgetAction<QMWidget>(mContext,row){

			@Override
			public void click(View v,QMWidget widget) {
				row.updateCheckStatus(!row.rowChecked);
				setSelected(row.rowPosition,row.rowChecked);
			}
		});
		this.addWidget(row);
	}
	
	public ArrayList<Boolean> getSelections() {
		return selections;
	}
	
	private void setSelected(int position, boolean checked){
		selections.set(position, checked);
	}
}
