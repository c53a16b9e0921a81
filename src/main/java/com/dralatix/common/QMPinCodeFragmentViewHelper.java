/*
 * Base view helper for a pin code screen: it holds its QMPinCodeComponent, passes progress-bar
 * visibility on to the attached fragment, and reads the code type from the component.
 */
package com.dralatix.common;

import com.dralatix.qmactivity.QMFragment;
import com.dralatix.qmactivity.codedLists.CodeType;
import com.dralatix.qmactivity.detailwidget.QMDetailViewFragmentHelper;

public abstract class QMPinCodeFragmentViewHelper<T extends QMPinCodeArguments, F extends QMFragment> extends QMDetailViewFragmentHelper<F> {

	protected QMPinCodeComponent<T, F> qmPinCodeComponent;

	public QMPinCodeFragmentViewHelper(QMPinCodeComponent<T, F> qmPinCodeComponent) {
		this.qmPinCodeComponent = qmPinCodeComponent;
	}

	public abstract void refresh();
	public abstract void hideKeyboard();

	public void setLoadingProgressBarVisible(boolean loadingProgressBarVisible) {
		// The call is skipped when no fragment is attached.
		if (mFragment != null) {
			mFragment.setLoadingProgressBarVisible(loadingProgressBarVisible);
		}
	}

	protected CodeType getCodeType() {
		CodeType codeType = qmPinCodeComponent.getComponentCodeType();
		// Falls back to PIN_OR_QR a second time in case the component returns null.
		return (codeType == null) ? CodeType.PIN_OR_QR : codeType;
	}

}
