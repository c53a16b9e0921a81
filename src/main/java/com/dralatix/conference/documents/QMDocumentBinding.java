/*
 * Holds typed references to the views of the qm_document_row_widget layout, so callers reach each
 * view as a field instead of looking it up by id. The static inflate overloads build the layout
 * through DataBindingUtil, either under a parent or on its own. The bind overloads wrap a view
 * that was already inflated from that layout. Every overload that takes no binding component uses
 * the default one. A concrete subclass resolves the views and hands them to the protected
 * constructor, which keeps them in final fields.
 */
package com.dralatix.conference.documents;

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
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.dralatix.conference13.R;

/**
 * Abstract because it does not find its own views: a subclass resolves them from the inflated tree
 * and passes them in.
 */
@SuppressWarnings("unused")
public abstract class QMDocumentBinding extends ViewDataBinding {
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

  @NonNull
  public final View widgetSectionLayout;

  /**
   * _localFieldCount goes to ViewDataBinding as the number of observable fields it should track.
   * Each view argument is stored unchanged in the field of the same name.
   */
  protected QMDocumentBinding(DataBindingComponent _bindingComponent, View _root,
      int _localFieldCount, ImageView leftImage, RelativeLayout multiTextLayout,
      TextView multiTextRow1, TextView multiTextRow2, TextView multiTextRow3,
      TextView multiTextRow4, TextView multiTextRow5, TextView rightBadge,
      ImageView rightOverflowMenu, FrameLayout rowRightAction, LinearLayout textViewsLayout,
      ImageView topRightImage, RelativeLayout widgetBackground, View widgetSectionLayout) {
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
    this.widgetSectionLayout = widgetSectionLayout;
  }

  /**
   * Uses the default component. When attachToRoot is true the row is added to root; when it is
   * false, root only supplies layout parameters.
   */
  @NonNull
  public static QMDocumentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static QMDocumentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable DataBindingComponent bindingComponent) {
    // The type argument fixes the result type, so the caller receives a QMDocumentBinding without
    // a cast.
    return DataBindingUtil.<QMDocumentBinding>inflate(inflater, R.layout.qm_document_row_widget, root, attachToRoot, bindingComponent);
  }

  /**
   * Inflates with no parent, so the root view's layout attributes are not resolved against any
   * container.
   */
  @NonNull
  public static QMDocumentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static QMDocumentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable DataBindingComponent bindingComponent) {
    // A null parent and false for attaching mean the caller must add the returned root view to a
    // container itself.
    return DataBindingUtil.<QMDocumentBinding>inflate(inflater, R.layout.qm_document_row_widget, null, false, bindingComponent);
  }

  /**
   * The view must be the root of a qm_document_row_widget inflation, or the binding lookup will
   * not match this layout.
   */
  public static QMDocumentBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  public static QMDocumentBinding bind(@NonNull View view,
      @Nullable DataBindingComponent bindingComponent) {
    // The cast assumes the binding registered for this layout id is a QMDocumentBinding.
    return (QMDocumentBinding)bind(bindingComponent, view, R.layout.qm_document_row_widget);
  }
}
