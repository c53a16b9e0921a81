/*
 * A button widget that takes all its behaviour from QMButtonWidget and differs only in inflating
 * the opt-in continue layout.
 */
package com.dralatix.qmactivity.detailwidget.widget.button;

import android.content.Context;

import com.dralatix.conference13.R;
import com.dralatix.core.QMContext;
import com.dralatix.qmactivity.detailwidget.widget.QMButtonWidget;
import com.dralatix.qmstylesheet.QMStyleSheet;

public class QMOptInContinueButtonWidget extends QMButtonWidget {

	public QMOptInContinueButtonWidget(Context context, QMContext qmContext,
			QMStyleSheet styleSheet) {
		super(context, qmContext, styleSheet);
	}

	/**
	 * The only override; styling, binding and click handling come from QMButtonWidget.
	 */
	@Override
	protected int getLayout() {
		return R.layout.qm_optin_continue_button;
	}

}
