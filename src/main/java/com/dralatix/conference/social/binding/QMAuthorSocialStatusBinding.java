/*
 * Data-binding base for the author row layout: it exposes each view of the layout as a final field
 * and holds two bindable variables, the social component and the social status object. The setters
 * for those variables are abstract, so the implementation decides whether a change reaches the
 * views; the getters just return the stored fields. Every static inflate and bind method ends up
 * using the same layout resource. They differ only in parent, attach flag and binding component,
 * and the default component fills in when none is given.
 */
package com.dralatix.conference.social.binding;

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

import com.dralatix.conference.social.QMSocialComponent;
import com.dralatix.conference.social.model.QMSocialStatusObject;
import com.dralatix.conference13.R;

/**
 * Data binding for the qm_author_widget layout, showing the author row
 * together with the social status (likes and comments).
 */
public abstract class QMAuthorSocialStatusBinding extends ViewDataBinding {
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

  /**
   * Shows the comment count label; the implementation hides it when the count is 0.
   */
  @NonNull
  public final TextView socialStatusCommentView;

  /**
   * Separator between the like and comment labels.
   */
  @NonNull
  public final TextView socialStatusHyphenText;

  @NonNull
  public final LinearLayout socialStatusLayout;

  /**
   * Shows the like count label; the implementation hides it when the count is 0.
   */
  @NonNull
  public final TextView socialStatusLikeView;

  @NonNull
  public final LinearLayout textViewsLayout;

  @NonNull
  public final ImageView topRightImage;

  /**
   * Root view of the layout, stored in slot 0 of the implementation's bindings array.
   */
  @NonNull
  public final RelativeLayout widgetBackground;

  @NonNull
  public final View widgetSectionLayout;

  /**
   * Written by the implementation's setter only; nothing in the bindings reads it to update a
   * view.
   */
  @Bindable
  protected QMSocialComponent mSocialComponent;

  /**
   * Observed by the implementation, so property changes on this object trigger a rebind.
   */
  @Bindable
  protected QMSocialStatusObject mSocialStatus;

  /**
   * _localFieldCount is the number of observable objects the binding tracks; each view argument is
   * stored unchanged in the final field of the same name.
   */
  protected QMAuthorSocialStatusBinding(DataBindingComponent _bindingComponent, View _root,
      int _localFieldCount, ImageView leftImage, RelativeLayout multiTextLayout,
      TextView multiTextRow1, TextView multiTextRow2, TextView multiTextRow3,
      TextView multiTextRow4, TextView multiTextRow5, TextView rightBadge,
      ImageView rightOverflowMenu, FrameLayout rowRightAction, TextView socialStatusCommentView,
      TextView socialStatusHyphenText, LinearLayout socialStatusLayout,
      TextView socialStatusLikeView, LinearLayout textViewsLayout, ImageView topRightImage,
      RelativeLayout widgetBackground, View widgetSectionLayout) {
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
    this.socialStatusCommentView = socialStatusCommentView;
    this.socialStatusHyphenText = socialStatusHyphenText;
    this.socialStatusLayout = socialStatusLayout;
    this.socialStatusLikeView = socialStatusLikeView;
    this.textViewsLayout = textViewsLayout;
    this.topRightImage = topRightImage;
    this.widgetBackground = widgetBackground;
    this.widgetSectionLayout = widgetSectionLayout;
  }

  /**
   * Abstract so the subclass can add rebind and observation logic around storing the value.
   */
  public abstract void setSocialComponent(@Nullable QMSocialComponent socialComponent);

  @Nullable
  public QMSocialComponent getSocialComponent() {
    return mSocialComponent;
  }

  public abstract void setSocialStatus(@Nullable QMSocialStatusObject socialStatus);

  @Nullable
  public QMSocialStatusObject getSocialStatus() {
    return mSocialStatus;
  }

  @NonNull
  public static QMAuthorSocialStatusBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates with the app-wide default binding component returned by DataBindingUtil.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static QMAuthorSocialStatusBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable DataBindingComponent bindingComponent) {
    // DataBindingUtil creates the binding class registered for this layout; the cast assumes that
    // class extends this type.
    return (QMAuthorSocialStatusBinding)DataBindingUtil.<ViewDataBinding>inflate(inflater, R.layout.qm_author_widget, root, attachToRoot, bindingComponent);
  }

  @NonNull
  public static QMAuthorSocialStatusBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static QMAuthorSocialStatusBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable DataBindingComponent bindingComponent) {
    // No parent is given and the view is never attached, so the caller must add the root view to a
    // hierarchy itself.
    return (QMAuthorSocialStatusBinding)DataBindingUtil.<ViewDataBinding>inflate(inflater, R.layout.qm_author_widget, null, false, bindingComponent);
  }

  public static QMAuthorSocialStatusBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  public static QMAuthorSocialStatusBinding bind(@NonNull View view,
      @Nullable DataBindingComponent bindingComponent) {
    // Binds an already inflated view, which must have come from the same layout.
    return (QMAuthorSocialStatusBinding)bind(bindingComponent, view, R.layout.qm_author_widget);
  }
}
