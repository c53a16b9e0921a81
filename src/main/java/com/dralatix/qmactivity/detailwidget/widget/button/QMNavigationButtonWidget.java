/*
 * A navigation bar button that shows an image resource above its text. Both are tinted with the
 * header bar colour when selected and with an unselected colour otherwise.
 * QMButtonNavigationHelper reads the selected flag kept here to find the chosen button.
 * selectNavigationItem updates the colour and the flag together, while setIsSelected changes only
 * the flag, which styleView applies later.
 */
package com.dralatix.qmactivity.detailwidget.widget.button;

import android.content.Context;

import com.dralatix.conference13.R;
import com.dralatix.core.QMContext;
import com.dralatix.qmactivity.detailwidget.widget.QMButtonWidget;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.utility.BitmapDrawableUtility;
import com.dralatix.utility.TextUtility;

public class QMNavigationButtonWidget<T> extends QMButtonWidget<T> {
	private boolean mIsSelected;
	private int mImage;
	
	public QMNavigationButtonWidget(Context context, QMContext qmContext, QMStyleSheet styleSheet, int image) {
		super(context, qmContext, styleSheet);
		mImage = image;
	}

	@Override
	public void styleView() {
		// The image goes in the top compound drawable slot, which is index 1 of
		// getCompoundDrawables, the drawable that setNavigationItemColor tints.
		mButton.setCompoundDrawablesWithIntrinsicBounds(0, mImage, 0, 0);
		setNavigationItemColor(mIsSelected);
		if (mStyleSheet.isThemeTransparent()) {
			// On a transparent theme, the bar colour is passed through the opacity utility with 80
			// as the percentage.
			mButton.setBackgroundColor(BitmapDrawableUtility.calculateOpacityByPercentage(mContext
					.getResources().getColor(R.color.transparent_bar_background_color), 80));
		} else {
			mButton.setBackgroundColor(mContext.getResources().getColor(R.color.opaque_bar_background_color));
		}
	}

	public void setNavigationItemColor(boolean isSelected) {
		// Returns without tinting while the button view does not exist yet; the stored flag is
		// applied later in styleView.
		if(mButton == null) {
			return;
		}
		
		if (isSelected) {
			BitmapDrawableUtility.styleDrawable(mButton.getCompoundDrawables()[1], mStyleSheet.getHeaderBarColor());
			TextUtility.setTextColor(mButton, mStyleSheet.getHeaderBarColor());
		} else {
			BitmapDrawableUtility.styleDrawable(mButton.getCompoundDrawables()[1], mContext.getResources().getColor(R.color.button_unselected_color));
			TextUtility.setTextColor(mButton, mContext.getResources().getColor(R.color.button_unselected_color));
		}
	}
	
	public void selectNavigationItem(boolean isSelected) {
		setNavigationItemColor(isSelected);
		setIsSelected(isSelected);
	}
	
	public void setIsSelected(boolean isSelected) {
		mIsSelected = isSelected;
	}
	
	public boolean isSelected() {
		return mIsSelected;
	}
	
	public void updateText(String text) {
		TextUtility.setText(mButton, text);
	}

	@Override
	protected int getLayout() {
		return R.layout.qm_navigation_button_widget;
	}

}
