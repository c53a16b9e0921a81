/*
 * Abstract data-binding class for the qm_exhibitor_widget layout. It exposes the layout's views as
 * final fields and holds one bindable variable, the social status object. The static inflate and
 * bind overloads create or attach instances through DataBindingUtil, and
 * QMExhibitorWidgetBindingImpl supplies setSocialStatus and the actual view updates.
 */
package com.dralatix.conference.exhibitors.viewmodel;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.dralatix.conference.social.model.QMSocialStatusObject;
import com.dralatix.conference13.R;

public abstract class QMExhibitorWidgetBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout actionView;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final TextView socialStatusTextView;

  @NonNull
  public final TextView textView1;

  @NonNull
  public final TextView textView2;

  @NonNull
  public final View widgetSectionLayout;

  /**
   * Set only through setSocialStatus, which also marks the binding dirty; writing this field
   * directly would not refresh the views.
   */
  @Bindable
  protected QMSocialStatusObject mSocialStatus;

  /**
   * localFieldCount is the number of observable objects the binding watches; the subclass passes
   * 1, for the social status.
   */
  protected QMExhibitorWidgetBinding(DataBindingComponent bindingComponent, View root,
      int localFieldCount, LinearLayout actionView, ImageView imageView,
      TextView socialStatusTextView, TextView textView1, TextView textView2, View widgetSectionLayout) {
    super(bindingComponent, root, localFieldCount);
    this.actionView = actionView;
    this.imageView = imageView;
    this.socialStatusTextView = socialStatusTextView;
    this.textView1 = textView1;
    this.textView2 = textView2;
    this.widgetSectionLayout = widgetSectionLayout;
  }

  public abstract void setSocialStatus(@Nullable QMSocialStatusObject socialStatus);

  @Nullable
  public QMSocialStatusObject getSocialStatus() {
    return mSocialStatus;
  }

  @NonNull
  public static QMExhibitorWidgetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Overloads without a DataBindingComponent fall back to DataBindingUtil's default component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static QMExhibitorWidgetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent component) {
    return DataBindingUtil.<QMExhibitorWidgetBinding>inflate(inflater, R.layout.qm_exhibitor_widget, root, attachToRoot, component);
  }

  @NonNull
  public static QMExhibitorWidgetBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static QMExhibitorWidgetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable DataBindingComponent component) {
    // Inflates with no parent and attachToRoot false, so the caller must add the returned root
    // view to a container itself.
    return DataBindingUtil.<QMExhibitorWidgetBinding>inflate(inflater, R.layout.qm_exhibitor_widget, null, false, component);
  }

  public static QMExhibitorWidgetBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  public static QMExhibitorWidgetBinding bind(@NonNull View view,
      @Nullable DataBindingComponent component) {
    // Attaches to a view that has already been inflated; the cast only holds if that view came
    // from qm_exhibitor_widget.
    return (QMExhibitorWidgetBinding)bind(component, view, R.layout.qm_exhibitor_widget);
  }
}
