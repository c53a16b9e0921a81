/*
 * Tracks which button in an ordered list of navigation buttons is selected. select and
 * restoreState clear every button before marking one. The choice is saved to a Bundle as the
 * button's list index, so restoreState expects the buttons in the same order they had when
 * saveState ran.
 */
package com.dralatix.qmactivity.detailwidget.widget.button;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public class QMButtonNavigationHelper {

	private List<QMNavigationButtonWidget<?>> mButtons = new ArrayList<QMNavigationButtonWidget<?>>();
	private static final String STATE_SELECTED_BUTTON = "stateSelectedButton";

	public void setButtons(List<QMNavigationButtonWidget<?>> buttons) {
		// The given list is kept as is, not copied, so later addButton calls also add to the
		// caller's list.
		mButtons = buttons;
	}
	
	public void addButton(QMNavigationButtonWidget<?> button) {
		mButtons.add(button);
	}

	public void unselectAll() {
		for (QMNavigationButtonWidget<?> button : getWidgets()) {
			button.selectNavigationItem(false);
		}
	}

	public void restoreState(Bundle savedInstanceState) {
		List<QMNavigationButtonWidget<?>> buttons = getWidgets();
		// -1 means nothing was saved or no button was selected. Any other value must be a valid
		// index in the current list, or get throws.
		int position = savedInstanceState.getInt(STATE_SELECTED_BUTTON, -1);
		if (position != -1) {
			unselectAll();
			buttons.get(position).selectNavigationItem(true);
		}
	}
	
	public void saveState(Bundle outState) {
		// getSelectedWidget may return -1, and that value is stored unchanged so restoreState
		// skips it.
		outState.putInt(STATE_SELECTED_BUTTON, getSelectedWidget());
	}
	
	public void select(int position) {
		unselectAll();
		mButtons.get(position).selectNavigationItem(true);
	}

	public List<QMNavigationButtonWidget<?>> getWidgets() {
		return mButtons;
	}
	
	public int getSelectedWidget() {
		List<QMNavigationButtonWidget<?>> buttons = getWidgets();
		for (int i=0; i<buttons.size(); i++) {
			if (buttons.get(i).isSelected()) {
				return i;
			}
		}
		// -1 when no button is selected, which includes an empty list.
		return -1;
	}
}
