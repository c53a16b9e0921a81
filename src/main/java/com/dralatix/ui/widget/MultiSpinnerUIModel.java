/*
 * Getter and setter for whether one MultiSpinner item is checked.
 */
package com.dralatix.ui.widget;

/**
 * An item of a MultiSpinner: it can be checked or unchecked.
 */
public interface MultiSpinnerUIModel {

    boolean isSelected();

    void setSelected(boolean selected);
}
