package com.dralatix.qmactivity.detailwidget.widget.input;

import com.dralatix.qmactivity.detailwidget.datamapper.QMPresentationWidgetDataMapper;
import com.dralatix.qmstylesheet.QMStyleSheet;

/**
 * Holds the input options for the auto-complete widgets. Focus defaults to off and enabled
 * defaults to on.
 */
public class QMAutoCompleteTextWidgetDataMapper extends QMPresentationWidgetDataMapper<Integer> {
  private String mEditTextHint;

  private boolean mEditTextShouldRequestFocus = false;
  private boolean mEditTextIsEnabled = true;
  /**
   * When this is null, the field gets a null content description at bind time.
   */
  private String mEditTextContentDescription;

  public QMAutoCompleteTextWidgetDataMapper(QMStyleSheet styleSheet) {
    super(styleSheet);
  }

  public String getEditTextHint() {
    return mEditTextHint;
  }

  /**
   * editTextHint
   * <p/>
   * The hint displayed on the Edit Text
   * <p/>
   * Return type:
   * String
   * Required
   * No
   */
  public void setEditTextHint(String hint) {
    this.mEditTextHint = hint;
  }

  public boolean isEditTextShouldRequestFocus() {
    return mEditTextShouldRequestFocus;
  }

  /**
   * editText should request focus
   * <p/>
   * Indicates whether the EditText for input should request focus when bound.
   * Return type:
   * boolean
   * Required
   * No
   */
  public void setEditTextShouldRequestFocus(boolean mEditTextShouldRequestFocus) {
    this.mEditTextShouldRequestFocus = mEditTextShouldRequestFocus;
  }

  public boolean isEditTextIsEnabled() {
    return mEditTextIsEnabled;
  }

  /**
   * Read on every bind; setting this to false disables the field.
   */
  public void setEditTextIsEnabled(boolean mEditTextIsEnabled) {
    this.mEditTextIsEnabled = mEditTextIsEnabled;
  }

  public String getEditTextContentDescription() {
    return mEditTextContentDescription;
  }

  public void setEditTextContentDescription(String mEditTextContentDescription) {
    this.mEditTextContentDescription = mEditTextContentDescription;
  }
}
