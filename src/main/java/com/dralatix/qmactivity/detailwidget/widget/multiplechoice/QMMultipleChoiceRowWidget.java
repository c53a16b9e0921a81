/*
 * Renders one row of a multiple-choice list: a text label plus a check image that is visible only
 * while the row is checked. createWidgetViewHolder caches the label and check image, and setupView
 * reads that holder back from the view's tag into the two view fields. setRowText and
 * setRowChecked only store values. styleView applies the stored text and bindView applies the
 * stored check state, so both setters have to run before those calls to show up. updateCheckStatus
 * changes the state and the image visibility together.
 */
package com.dralatix.qmactivity.detailwidget.widget.multiplechoice;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dralatix.conference13.R;
import com.dralatix.core.QMContext;
import com.dralatix.core.tools.log.QL;
import com.dralatix.core.view.ViewHolder;
import com.dralatix.qmactivity.detailwidget.widget.QMWidget;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.utility.TextUtility;

public class QMMultipleChoiceRowWidget extends QMWidget {

	String rowText;
	ImageView checkImageView;
	TextView rowTextView;
	/**
	 * Index of this row in the parent's choice list, assigned by QMMultipleChoiceWidget so a click
	 * updates the matching selection entry.
	 */
	int rowPosition;
	boolean rowChecked = false;

	public QMMultipleChoiceRowWidget(Context context, QMContext qmContext,
			QMStyleSheet styleSheet) {
		super(context, qmContext, styleSheet);
	}

	@Override
	public ViewHolder createWidgetViewHolder() {
		ViewHolder viewHolder = new ViewHolder();
		viewHolder.putViewFromParent(this.getView(), R.id.label);
		viewHolder.putViewFromParent(this.getView(), R.id.checkBoxImage);
		return viewHolder;
	}

	@Override
	public void setupView(View view) {
		super.setupView(view);
		// If the tag holds no ViewHolder, both view fields stay null and only an error is logged.
		ViewHolder viewHolder = (ViewHolder) this.getView().getTag();
		if (viewHolder != null) {
			this.rowTextView = (TextView) viewHolder.get(R.id.label);
			this.checkImageView = (ImageView) viewHolder.get(R.id.checkBoxImage);
		} else {
			QL.with(qmContext,this).e("ViewHolder should not be null at this point. Please verify createWidgetViewHolder() is implemented and correctly fills the viewHolder in this widget");
		}
	}

	@Override
	public void styleView() {
		TextUtility.setTextColor(this.rowTextView,this.mStyleSheet.getTitleColor());
		TextUtility.setTextSize(this.rowTextView, 20);
		TextUtility.setText(this.rowTextView, this.rowText);
	}

	@Override
	public void bindView(View v) {
		updateCheckStatus(rowChecked);
	}

	/**
	 * Unlike setRowChecked, this updates the screen at once; GONE rather than INVISIBLE, so an
	 * unchecked row's image takes no space.
	 */
	public void updateCheckStatus(boolean newStatus) {
		this.rowChecked = newStatus;
		TextUtility.setViewVisibility(this.checkImageView, rowChecked?View.VISIBLE:View.GONE);
	}

	public void setRowText(String rowText) {
		this.rowText = rowText;
	}

	public void setRowChecked(boolean bool) {
		this.rowChecked = bool;
	}

	@Override
	protected int getLayout() {
		return R.layout.qm_multi_choice_row;
	}
}
