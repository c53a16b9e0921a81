/*
 * Holds typed references to the views of the speak-out topic row layout and three bindable
 * variables: a status, the topic widget and a style sheet. The setters are abstract and are
 * implemented by the concrete binding for this layout, while the getters return the last value
 * stored in the protected fields. The inflate and bind overloads all go through DataBindingUtil
 * with this one layout id. They use the default binding component unless a component is passed in.
 */
package com.dralatix.qmactivity.detailwidget.widget.presentation.text;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.dralatix.conference.speakouts.model.QMSpeakOutStatus;
import com.dralatix.conference13.R;
import com.dralatix.qmstylesheet.QMStyleSheet;

public abstract class QMSpeakOutTopicBinding extends ViewDataBinding {
  @NonNull
  public final ImageView leftImage;

  @NonNull
  public final RelativeLayout multiTextLayout;

  @NonNull
  public final TextView multiTextRow1;

  @NonNull
  public final TextView multiTextRow2;

  @NonNull
  public final TextView multiTextRow3;

  @NonNull
  public final TextView multiTextRow4;

  @NonNull
  public final TextView multiTextRow5;

  @NonNull
  public final TextView rightBadge;

  @NonNull
  public final ImageView rightOverflowMenu;

  @NonNull
  public final FrameLayout rowRightAction;

  @NonNull
  public final LinearLayout textViewsLayout;

  @NonNull
  public final ImageView topRightImage;

  @NonNull
  public final RelativeLayout widgetBackground;

  /**
   * Null until setSpeakOutStatus is called; the concrete binding's setter stores the value here
   * for getSpeakOutStatus.
   */
  @Bindable
  protected QMSpeakOutStatus mSpeakOutStatus;

  @Bindable
  protected QMSpeakOutTopicWidget mSpeakOutTopicWidget;

  @Bindable
  protected QMStyleSheet mStyleSheet;

  /**
   * Each view reference is final and given once here by the concrete binding. The local field
   * count is passed on unchanged to ViewDataBinding.
   */
  protected QMSpeakOutTopicBinding(DataBindingComponent _bindingComponent, View _root,
      int _localFieldCount, ImageView leftImage, RelativeLayout multiTextLayout,
      TextView multiTextRow1, TextView multiTextRow2, TextView multiTextRow3,
      TextView multiTextRow4, TextView multiTextRow5, TextView rightBadge,
      ImageView rightOverflowMenu, FrameLayout rowRightAction, LinearLayout textViewsLayout,
      ImageView topRightImage, RelativeLayout widgetBackground) {
    super(_bindingComponent, _root, _localFieldCount);
    this.leftImage = leftImage;
    this.multiTextLayout = multiTextLayout;
    this.multiTextRow1 = multiTextRow1;
    this.multiTextRow2 = multiTextRow2;
    this.multiTextRow3 = multiTextRow3;
    this.multiTextRow4 = multiTextRow4;
    this.multiTextRow5 = multiTextRow5;
    this.rightBadge = rightBadge;
    this.rightOverflowMenu = rightOverflowMenu;
    this.rowRightAction = rowRightAction;
    this.textViewsLayout = textViewsLayout;
    this.topRightImage = topRightImage;
    this.widgetBackground = widgetBackground;
  }

  /**
   * Abstract so the concrete binding can store the status and react to the change;
   * getSpeakOutStatus reads the stored field.
   */
  public abstract void setSpeakOutStatus(@Nullable QMSpeakOutStatus speakOutStatus);

  @Nullable
  public QMSpeakOutStatus getSpeakOutStatus() {
    return mSpeakOutStatus;
  }

  public abstract void setSpeakOutTopicWidget(@Nullable QMSpeakOutTopicWidget speakOutTopicWidget);

  @Nullable
  public QMSpeakOutTopicWidget getSpeakOutTopicWidget() {
    return mSpeakOutTopicWidget;
  }

  public abstract void setStyleSheet(@Nullable QMStyleSheet styleSheet);

  @Nullable
  public QMStyleSheet getStyleSheet() {
    return mStyleSheet;
  }

  @NonNull
  public static QMSpeakOutTopicBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates with the default component, so the result matches calling the four-argument
    // overload with that component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static QMSpeakOutTopicBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent component) {
    // When attachToRoot is true, the inflated row is added to root. When it is false, root only
    // supplies layout parameters.
    return (QMSpeakOutTopicBinding)DataBindingUtil.<ViewDataBinding>inflate(inflater, R.layout.qm_speakout_topic_row_widget, root, attachToRoot, component);
  }

  @NonNull
  public static QMSpeakOutTopicBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static QMSpeakOutTopicBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable DataBindingComponent component) {
    // With no parent, the root element's layout_ attributes get no parent to resolve against, so
    // the caller must set layout parameters when adding the view.
    return (QMSpeakOutTopicBinding)DataBindingUtil.<ViewDataBinding>inflate(inflater, R.layout.qm_speakout_topic_row_widget, null, false, component);
  }

  /**
   * For a view hierarchy already inflated from the speak-out topic row layout; the default
   * component is used.
   */
  public static QMSpeakOutTopicBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  public static QMSpeakOutTopicBinding bind(@NonNull View view,
      @Nullable DataBindingComponent component) {
    // Casts the ViewDataBinding result to this type, using the same layout id that the inflate
    // overloads use.
    return (QMSpeakOutTopicBinding)bind(component, view, R.layout.qm_speakout_topic_row_widget);
  }
}
